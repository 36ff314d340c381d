/*
 * Runnable that captures an activity and a boxed total, which may be null, and hands both to
 * OrderActivity.showTotal when run, so showing the total can be deferred.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

final class OrderDoubleRunnable implements Runnable {

    private final OrderActivity activity;
    private final Double amount;

    private OrderDoubleRunnable(OrderActivity activity, Double amount) {
        this.activity = activity;
        this.amount = amount;
    }

    public static Runnable create(OrderActivity activity, Double amount) {
        return new OrderDoubleRunnable(activity, amount);
    }

    @Override
    public void run() {
        OrderActivity.showTotal(activity, amount);
    }
}
