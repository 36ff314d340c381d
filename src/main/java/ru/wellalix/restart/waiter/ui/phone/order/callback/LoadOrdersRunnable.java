package ru.wellalix.restart.waiter.ui.phone.order.callback;

import java.util.ArrayList;

import ru.wellalix.restaurant.util.ValueCallback;

/**
 * Runnable that defers a call to showChoiceDialog with the panel, order id, item list and callback
 * captured at creation, so it can be posted elsewhere.
 */
final class LoadOrdersRunnable implements Runnable {
    private final ItemListFragment panel;
    private final String orderId;
    private final ArrayList items;
    private final ValueCallback order;

    private LoadOrdersRunnable(ItemListFragment itemListFragment, String str, ArrayList arrayList, ValueCallback valueCallback) {
        this.panel = itemListFragment;
        this.orderId = str;
        this.items = arrayList;
        this.order = valueCallback;
    }

    public static Runnable create(ItemListFragment itemListFragment, String str, ArrayList arrayList, ValueCallback valueCallback) {
        return new LoadOrdersRunnable(itemListFragment, str, arrayList, valueCallback);
    }

    @Override
    public void run() {
        panel.showChoiceDialog(orderId, items, order);
    }
}
