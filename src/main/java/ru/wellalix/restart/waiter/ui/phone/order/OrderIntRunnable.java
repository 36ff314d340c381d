/*
 * Runnable that captures an activity and a position and passes them to
 * OrderActivity.selectPosition when run, so a position change can be posted as a separate task.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

final class OrderIntRunnable implements Runnable {

    private final OrderActivity activity;
    private final int position;

    private OrderIntRunnable(OrderActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public static Runnable create(OrderActivity activity, int position) {
        return new OrderIntRunnable(activity, position);
    }

    @Override
    public void run() {
        OrderActivity.selectPosition(activity, position);
    }
}
