package ru.wellalix.restart.waiter.ui.phone.order.callback;

import java.util.ArrayList;

import ru.wellalix.restaurant.util.ValueCallback;

/**
 * Runnable that defers a call to showChoiceDialog with the panel, title, item list and callback
 * captured at creation, so it can be posted elsewhere.
 */
final class LoadOrdersRunnable implements Runnable {
    private final ItemListFragment panel;
    private final String title;
    private final ArrayList items;
    private final ValueCallback onClick;

    private LoadOrdersRunnable(ItemListFragment itemListFragment, String title, ArrayList items, ValueCallback onClick) {
        this.panel = itemListFragment;
        this.title = title;
        this.items = items;
        this.onClick = onClick;
    }

    public static Runnable create(ItemListFragment itemListFragment, String title, ArrayList items, ValueCallback onClick) {
        return new LoadOrdersRunnable(itemListFragment, title, items, onClick);
    }

    @Override
    public void run() {
        panel.showChoiceDialog(title, items, onClick);
    }
}
