/*
 * Runnable that captures a SearchMenuFragment, an index and a ValueCallback when created. When
 * run, it opens the fragment's guest number dialog with them, so the dialog call can be handed to
 * whatever runs the task later.
 */
package ru.wellalix.restart.waiter.ui.phone.order.presenter;

import ru.wellalix.restaurant.util.ValueCallback;

final class ChangeItemTask implements Runnable {
    private final SearchMenuFragment owner;

    private final int index;

    private final ValueCallback callback;

    private ChangeItemTask(SearchMenuFragment owner, int index, ValueCallback callback) {
        this.owner = owner;
        this.index = index;
        this.callback = callback;
    }

    public static Runnable create(SearchMenuFragment owner, int index, ValueCallback callback) {
        return new ChangeItemTask(owner, index, callback);
    }

    @Override
    public final void run() {
        owner.showGuestNumberDialog(index, callback);
    }
}
