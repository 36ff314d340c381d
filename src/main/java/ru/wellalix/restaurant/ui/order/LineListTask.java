package ru.wellalix.restaurant.ui.order;

import java.util.List;

import ru.wellalix.restaurant.util.ValueCallback;

/**
 * Captures the fragment, callback and list at creation. On run it passes them to
 * OrderFragment.showSelection, with the callback before the list.
 */
final class LineListTask implements Runnable {
    private final OrderFragment fragment;
    private final ValueCallback callback;
    private final List list;

    public static Runnable create(OrderFragment orderFragment, ValueCallback valueCallback, List list) {
        return new LineListTask(orderFragment, valueCallback, list);
    }

    private LineListTask(OrderFragment orderFragment, ValueCallback valueCallback, List list) {
        this.fragment = orderFragment;
        this.callback = valueCallback;
        this.list = list;
    }

    @Override
    public final void run() {
        this.fragment.showSelection(this.callback, this.list);
    }
}
