/*
 * Holds an OrderActivity and, when run, passes it to the static OrderActivity.reload, so that call
 * can travel as a plain Runnable.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

final class ReloadRunnable implements Runnable {
    private final OrderActivity activity;

    private ReloadRunnable(OrderActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(OrderActivity activity) {
        return new ReloadRunnable(activity);
    }

    @Override
    public final void run() {
        OrderActivity.reload(activity);
    }
}
