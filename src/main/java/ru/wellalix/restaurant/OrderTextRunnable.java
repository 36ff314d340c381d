/*
 * Pairs an OrderActivity with one text from create; run passes both to the static showShortToast
 * on the running thread, and the private constructor leaves create as the only factory.
 */
package ru.wellalix.restaurant;

/**
 * Queues OrderActivity.showShortToast on the order activity with the captured text.
 */
final class OrderTextRunnable implements Runnable {

    private final OrderActivity activity;
    private final String text;

    private OrderTextRunnable(OrderActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    static Runnable create(OrderActivity activity, String text) {
        return new OrderTextRunnable(activity, text);
    }

    @Override
    public void run() {
        OrderActivity.showShortToast(activity, text);
    }
}
