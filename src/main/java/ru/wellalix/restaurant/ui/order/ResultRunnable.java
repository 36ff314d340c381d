package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Defers OrderFragment.updateTotals for a fragment and callback, so the call can be queued as a
 * Runnable.
 */
final class ResultRunnable implements Runnable {

    private final OrderFragment fragment;
    private final ItemCallback callback;

    private ResultRunnable(OrderFragment fragment, ItemCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    public static Runnable create(OrderFragment fragment, ItemCallback callback) {
        return new ResultRunnable(fragment, callback);
    }

    @Override
    public void run() {
        fragment.updateTotals(callback);
    }
}
