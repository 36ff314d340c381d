/*
 * Runnable that holds an order item and two VoidActions, and when run passes them to the
 * fragment's showNotEnoughDialog.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.util.VoidAction;

final class ItemPairTask implements Runnable {
    private final ItemListFragment presenter;
    private final NamedOrderItem item;
    private final VoidAction first;
    private final VoidAction second;

    /**
     * The two actions keep the order in which they were given.
     */
    private ItemPairTask(ItemListFragment presenter, NamedOrderItem item,
                         VoidAction first, VoidAction second) {
        this.presenter = presenter;
        this.item = item;
        this.first = first;
        this.second = second;
    }

    public static Runnable create(ItemListFragment presenter, NamedOrderItem item,
                                  VoidAction first, VoidAction second) {
        return new ItemPairTask(presenter, item, first, second);
    }

    @Override
    public final void run() {
        // first and second reach showNotEnoughDialog in that order, so swapping them at creation
        // swaps which action that method gets in each position.
        presenter.showNotEnoughDialog(item, first, second);
    }
}
