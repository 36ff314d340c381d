/*
 * Carries an error message and, when run, passes it to the static
 * OrderActivity.showErrorOnUiThread. No activity instance is captured.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

final class ShowErrorRunnable implements Runnable {
    private final String message;

    private ShowErrorRunnable(String message) {
        this.message = message;
    }

    public static Runnable create(String message) {
        return new ShowErrorRunnable(message);
    }

    @Override
    public final void run() {
        OrderActivity.showErrorOnUiThread(message);
    }
}
