/*
 * Packages the static OrderActivity.hideProgress call for one activity as a Runnable, deferring it
 * until someone calls run().
 */
package ru.wellalix.restart.waiter.ui.phone.order;

final class HideProgressRunnable implements Runnable {
    private final OrderActivity activity;

    private HideProgressRunnable(OrderActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(OrderActivity activity) {
        return new HideProgressRunnable(activity);
    }

    @Override
    public final void run() {
        OrderActivity.hideProgress(activity);
    }
}
