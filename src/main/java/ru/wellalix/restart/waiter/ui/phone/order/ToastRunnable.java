/*
 * Holds a message string that run() passes to the static OrderActivity.showToast, with no activity
 * reference.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

final class ToastRunnable implements Runnable {
    private final String message;

    private ToastRunnable(String message) {
        this.message = message;
    }

    public static Runnable create(String message) {
        return new ToastRunnable(message);
    }

    @Override
    public final void run() {
        OrderActivity.showToast(message);
    }
}
