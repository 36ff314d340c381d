/*
 * Holds an index and a callback until run, then makes one fragment call with the start page and
 * the page count both fixed at 1.
 */
package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Deferred OrderFragment.showGuestNumberDialog call.
 */
final class ShowRunnable implements Runnable {

    private final OrderFragment fragment;
    private final int index;
    private final ItemCallback callback;
    private final int startPage;
    private final int pageCount;

    private ShowRunnable(OrderFragment fragment, int index, ItemCallback callback) {
        this.fragment = fragment;
        // Only the index and the callback come from the caller. Every instance passes 1 for both
        // of these values.
        this.startPage = 1;
        this.pageCount = 1;
        this.index = index;
        this.callback = callback;
    }

    public static Runnable create(OrderFragment fragment, int index, ItemCallback callback) {
        return new ShowRunnable(fragment, index, callback);
    }

    @Override
    public void run() {
        fragment.showGuestNumberDialog(startPage, pageCount, index, callback);
    }
}
