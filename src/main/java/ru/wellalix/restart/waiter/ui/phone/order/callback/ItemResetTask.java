/*
 * Runnable that, when run, passes the order item captured at creation to the fragment's
 * markItemDone.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import ru.wellalix.restaurant.model.NamedOrderItem;

final class ItemResetTask implements Runnable {
    private final ItemListFragment presenter;
    private final NamedOrderItem item;

    private ItemResetTask(ItemListFragment presenter, NamedOrderItem item) {
        this.presenter = presenter;
        this.item = item;
    }

    public static Runnable create(ItemListFragment presenter, NamedOrderItem item) {
        return new ItemResetTask(presenter, item);
    }

    @Override
    public final void run() {
        // The same item reference is used on every run.
        presenter.markItemDone(item);
    }
}
