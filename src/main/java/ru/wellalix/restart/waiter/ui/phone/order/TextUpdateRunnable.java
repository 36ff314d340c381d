/*
 * Captures an activity, a text, an AppConfig order and a ValueCallback, and on run() passes all
 * four to OrderActivity.updateText.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import ru.wellalix.restaurant.model.AppConfig;
import ru.wellalix.restaurant.util.ValueCallback;

final class TextUpdateRunnable implements Runnable {
    private final OrderActivity activity;
    private final String text;
    private final AppConfig order;
    private final ValueCallback callback;

    /**
     * The constructor takes text before order, while OrderView.addItem takes order before text, so
     * callers must reorder when forwarding those arguments.
     */
    private TextUpdateRunnable(OrderActivity activity, String text, AppConfig order, ValueCallback callback) {
        this.activity = activity;
        this.text = text;
        this.order = order;
        this.callback = callback;
    }

    public static Runnable create(OrderActivity activity, String text, AppConfig order, ValueCallback callback) {
        return new TextUpdateRunnable(activity, text, order, callback);
    }

    @Override
    public final void run() {
        OrderActivity.updateText(activity, text, order, callback);
    }
}
