/*
 * Runnable that captures an activity and an index and forwards them to OrderActivity.selectIndex
 * when run, so a selection can be queued as a deferred task.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

final class OrderIndexRunnable implements Runnable {

    private final OrderActivity activity;
    private final int index;

    private OrderIndexRunnable(OrderActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public static Runnable create(OrderActivity activity, int index) {
        return new OrderIndexRunnable(activity, index);
    }

    public void run() {
        OrderActivity.selectIndex(activity, index);
    }
}
