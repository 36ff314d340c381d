package ru.wellalix.restaurant.ui.order;

import java.util.List;

import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Deferred call: the list and callback captured here reach OrderFragment.showItemListIndexed on run, list
 * first, exactly as they were given.
 */
final class ListTask implements Runnable {
    private final OrderFragment fragment;
    private final List list;
    private final ItemCallback callback;

    public static Runnable create(OrderFragment orderFragment, List list, ItemCallback itemCallback) {
        return new ListTask(orderFragment, list, itemCallback);
    }

    private ListTask(OrderFragment orderFragment, List list, ItemCallback itemCallback) {
        this.fragment = orderFragment;
        this.list = list;
        this.callback = itemCallback;
    }

    @Override
    public final void run() {
        this.fragment.showItemListIndexed(this.list, this.callback);
    }
}
