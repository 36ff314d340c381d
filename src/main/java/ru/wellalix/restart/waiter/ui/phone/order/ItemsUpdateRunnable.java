/*
 * Defers a call to OrderActivity.showItemsOnUiThread, using a fixed activity, item list and
 * ItemCallback, until run() is invoked.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import java.util.List;

import ru.wellalix.restaurant.util.ItemCallback;

final class ItemsUpdateRunnable implements Runnable {
    private final OrderActivity activity;
    /**
     * Only the reference is stored, not a copy, so changes made to the list before run() are what
     * showItemsOnUiThread receives.
     */
    private final List items;
    private final ItemCallback callback;

    private ItemsUpdateRunnable(OrderActivity activity, List items, ItemCallback callback) {
        this.activity = activity;
        this.items = items;
        this.callback = callback;
    }

    public static Runnable create(OrderActivity activity, List items, ItemCallback callback) {
        return new ItemsUpdateRunnable(activity, items, callback);
    }

    @Override
    public final void run() {
        OrderActivity.showItemsOnUiThread(activity, items, callback);
    }
}
