package ru.wellalix.restaurant.ui.order;

import java.util.List;

/**
 * Runnable wrapper that delivers the captured list, together with the owning fragment, to
 * OrderFragment.showItems.
 */
final class ItemsTask implements Runnable {
    private final OrderFragment fragment;
    private final List list;

    public static Runnable create(OrderFragment orderFragment, List list) {
        return new ItemsTask(orderFragment, list);
    }

    private ItemsTask(OrderFragment orderFragment, List list) {
        this.fragment = orderFragment;
        this.list = list;
    }

    @Override
    public final void run() {
        this.fragment.menuItemsAdapter.setItems(this.list);
    }
}
