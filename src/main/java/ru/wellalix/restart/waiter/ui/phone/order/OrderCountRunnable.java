/*
 * Runnable that captures an activity and a guest count when created and passes them to
 * OrderActivity.showGuestCount when run, so the update can be posted as a task.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

final class OrderCountRunnable implements Runnable {

    private final OrderActivity activity;
    private final int count;

    private OrderCountRunnable(OrderActivity activity, int count) {
        this.activity = activity;
        this.count = count;
    }

    public static Runnable create(OrderActivity activity, int count) {
        return new OrderCountRunnable(activity, count);
    }

    public void run() {
        OrderActivity.showGuestCount(activity, count);
    }
}
