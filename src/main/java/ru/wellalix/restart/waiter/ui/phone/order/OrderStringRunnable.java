/*
 * Runnable that captures an activity and a text and passes them to OrderActivity.showStatusText
 * when run, so a status text update can be posted as a deferred task.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

final class OrderStringRunnable implements Runnable {

    private final OrderActivity activity;
    private final String text;

    private OrderStringRunnable(OrderActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    public static Runnable create(OrderActivity activity, String text) {
        return new OrderStringRunnable(activity, text);
    }

    @Override
    public void run() {
        OrderActivity.showStatusText(activity, text);
    }
}
