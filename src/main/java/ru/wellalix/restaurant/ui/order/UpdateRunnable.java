/*
 * Holds an index and a force flag until run, then passes them to the fragment with refresh always
 * true.
 */
package ru.wellalix.restaurant.ui.order;

/**
 * Deferred OrderFragment.setChangeStatusButton for one index.
 */
final class UpdateRunnable implements Runnable {

    private final OrderFragment fragment;
    private final int index;
    private final boolean refresh;
    private final boolean force;

    private UpdateRunnable(OrderFragment fragment, int index, boolean force) {
        this.fragment = fragment;
        this.index = index;
        // Refresh is not a parameter, so no instance can ask for refresh false.
        this.refresh = true;
        this.force = force;
    }

    public static Runnable create(OrderFragment fragment, int index, boolean force) {
        return new UpdateRunnable(fragment, index, force);
    }

    @Override
    public void run() {
        fragment.setChangeStatusButton(index, refresh, force);
    }
}
