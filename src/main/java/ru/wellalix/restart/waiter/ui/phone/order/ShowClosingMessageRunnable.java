/*
 * When run, passes the fixed R.string.order_closing resource id, with the activity, to
 * OrderActivity.showMessageOnUiThread.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import ru.wellalix.restaurant.R;

final class ShowClosingMessageRunnable implements Runnable {
    private final OrderActivity activity;
    private final int messageId;

    private ShowClosingMessageRunnable(OrderActivity activity) {
        this.activity = activity;
        // The id is set here rather than passed in, so create takes no message argument and every
        // instance carries the same string resource.
        this.messageId = R.string.order_closing;
    }

    public static Runnable create(OrderActivity activity) {
        return new ShowClosingMessageRunnable(activity);
    }

    @Override
    public final void run() {
        OrderActivity.showMessageOnUiThread(activity, messageId);
    }
}
