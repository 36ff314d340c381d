/*
 * Runnable that removes a given order item through the fragment's removeItem, by the item itself
 * and not by its position as IntTask does.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import ru.wellalix.restaurant.model.NamedOrderItem;

final class ItemTask implements Runnable {
    private final ItemListFragment presenter;
    private final NamedOrderItem item;

    private ItemTask(ItemListFragment presenter, NamedOrderItem item) {
        this.presenter = presenter;
        this.item = item;
    }

    public static Runnable create(ItemListFragment presenter, NamedOrderItem item) {
        return new ItemTask(presenter, item);
    }

    @Override
    public final void run() {
        presenter.removeItem(item);
    }
}
