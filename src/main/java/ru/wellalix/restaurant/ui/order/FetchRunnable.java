/*
 * Holds a fragment, a page, a limit and a callback until run, then passes them unchanged in a
 * single call. Nothing is read from the fragment before run.
 */
package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Deferred call of OrderFragment.showGuestCountDialog for one page with the given limit.
 */
final class FetchRunnable implements Runnable {

    private final OrderFragment fragment;

    private final int page;
    private final int limit;
    private final int offset;

    private final ItemCallback callback;

    private FetchRunnable(OrderFragment fragment, int page, int limit, ItemCallback callback) {
        this.fragment = fragment;
        this.page = page;
        this.limit = limit;
        // The offset does not come from the caller: every instance passes -1.
        this.offset = -1;
        this.callback = callback;
    }

    /**
     * The constructor is private, so this factory is the only way to build one, and it returns it
     * typed as a plain Runnable.
     */
    public static Runnable create(OrderFragment fragment, int page, int limit, ItemCallback callback) {
        return new FetchRunnable(fragment, page, limit, callback);
    }

    @Override
    public void run() {
        fragment.showGuestCountDialog(page, limit, offset, callback);
    }
}
