package ru.wellalix.restart.waiter.ui.phone.order.callback;

import ru.wellalix.restaurant.model.NamedOrderItem;

/**
 * Runnable that passes the NamedOrderItem captured at creation to replaceItem for the panel when
 * run.
 */
final class ApplyStateRunnable implements Runnable {
    private final ItemListFragment panel;
    private final NamedOrderItem state;

    private ApplyStateRunnable(ItemListFragment itemListFragment, NamedOrderItem namedOrderItem) {
        this.panel = itemListFragment;
        this.state = namedOrderItem;
    }

    public static Runnable create(ItemListFragment itemListFragment, NamedOrderItem namedOrderItem) {
        return new ApplyStateRunnable(itemListFragment, namedOrderItem);
    }

    @Override
    public void run() {
        panel.replaceItem(state);
    }
}
