package ru.wellalix.restaurant.ui.order;

import java.util.List;

import ru.wellalix.restaurant.util.ValueCallback;

/**
 * Defers OrderFragment.showItemListWithCallback until run. Only the list reference is stored, so changes made to
 * that list before run are visible to the handler.
 */
final class ListSeatTask implements Runnable {
    private final OrderFragment fragment;
    private final List list;
    private final ValueCallback callback;

    public static Runnable create(OrderFragment orderFragment, List list, ValueCallback valueCallback) {
        return new ListSeatTask(orderFragment, list, valueCallback);
    }

    private ListSeatTask(OrderFragment orderFragment, List list, ValueCallback valueCallback) {
        this.fragment = orderFragment;
        this.list = list;
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        this.fragment.showItemListWithCallback(this.list, this.callback);
    }
}
