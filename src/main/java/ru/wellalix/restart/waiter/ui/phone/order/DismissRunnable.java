/*
 * Wraps an OrderActivity in a Runnable whose run() hands it to the static OrderActivity.dismiss,
 * so that call can go wherever a Runnable is expected.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

final class DismissRunnable implements Runnable {
    private final OrderActivity activity;

    private DismissRunnable(OrderActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(OrderActivity activity) {
        return new DismissRunnable(activity);
    }

    @Override
    public final void run() {
        OrderActivity.dismiss(activity);
    }
}
