/*
 * Delays a call to OrderActivity.showDialogOnUiThread, storing the activity, an int count and a
 * ValueCallback until run().
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import ru.wellalix.restaurant.util.ValueCallback;

final class ShowDialogRunnable implements Runnable {
    private final OrderActivity activity;
    private final ValueCallback callback;
    private final int count;

    /**
     * Callers pass count before callback, the same order showDialogOnUiThread and
     * OrderView.showDialog use, even though the fields are declared the other way round.
     */
    private ShowDialogRunnable(OrderActivity activity, int count, ValueCallback callback) {
        this.activity = activity;
        this.count = count;
        this.callback = callback;
    }

    public static Runnable create(OrderActivity activity, int count, ValueCallback callback) {
        return new ShowDialogRunnable(activity, count, callback);
    }

    @Override
    public final void run() {
        OrderActivity.showDialogOnUiThread(activity, count, callback);
    }
}
