package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.util.PairCallback;

/**
 * Carries two ints and a callback to OrderFragment.updateItemCount. The first int becomes start and the
 * second becomes end, so swapping them at a call site swaps them downstream.
 */
final class RangeTask implements Runnable {
    private final OrderFragment fragment;
    private final int start;
    private final int end;
    private final PairCallback callback;

    public static Runnable create(OrderFragment orderFragment, int start, int end, PairCallback pairCallback) {
        return new RangeTask(orderFragment, start, end, pairCallback);
    }

    private RangeTask(OrderFragment orderFragment, int start, int end, PairCallback pairCallback) {
        this.fragment = orderFragment;
        this.start = start;
        this.end = end;
        this.callback = pairCallback;
    }

    @Override
    public final void run() {
        this.fragment.updateItemCount(this.start, this.end, this.callback);
    }
}
