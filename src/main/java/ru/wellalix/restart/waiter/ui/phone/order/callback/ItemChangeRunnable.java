package ru.wellalix.restart.waiter.ui.phone.order.callback;

import ru.wellalix.restaurant.model.NamedOrderItem;

/**
 * Deferred action that keeps one dish despite its failed reserve. The dish is captured when the
 * action is created.
 */
final class ItemChangeRunnable implements Runnable {

    private final OrderPresenter owner;
    private final NamedOrderItem item;

    private ItemChangeRunnable(OrderPresenter owner, NamedOrderItem item) {
        this.owner = owner;
        this.item = item;
    }

    public static Runnable create(OrderPresenter owner, NamedOrderItem item) {
        return new ItemChangeRunnable(owner, item);
    }

    @Override
    public final void run() {
        OrderPresenter.performRestore(owner, item);
    }
}
