/*
 * Runnable that captures a SearchMenuFragment and a CartItem. When run, it has the fragment redraw
 * that item through showMenuItem.
 */
package ru.wellalix.restart.waiter.ui.phone.order.presenter;

import ru.wellalix.restart.waiter.ui.phone.order.menu.CartItem;

final class ItemUpdateTask implements Runnable {
    private final SearchMenuFragment owner;

    private final CartItem item;

    private ItemUpdateTask(SearchMenuFragment owner, CartItem item) {
        this.owner = owner;
        this.item = item;
    }

    public static Runnable create(SearchMenuFragment owner, CartItem item) {
        return new ItemUpdateTask(owner, item);
    }

    @Override
    public final void run() {
        owner.showMenuItem(item);
    }
}
