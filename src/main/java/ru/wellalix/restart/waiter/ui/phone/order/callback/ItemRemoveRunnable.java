/*
 * Deferred delete of one dish: the item is captured when the action is created and passed with the
 * presenter to performDelete when run, so the call targets that dish object even if list positions
 * change meanwhile.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import ru.wellalix.restaurant.model.NamedOrderItem;

final class ItemRemoveRunnable implements Runnable {

    private final OrderPresenter owner;
    private final NamedOrderItem item;

    private ItemRemoveRunnable(OrderPresenter owner, NamedOrderItem item) {
        this.owner = owner;
        this.item = item;
    }

    public static Runnable create(OrderPresenter owner, NamedOrderItem item) {
        return new ItemRemoveRunnable(owner, item);
    }

    @Override
    public final void run() {
        OrderPresenter.performDelete(owner, item);
    }
}
