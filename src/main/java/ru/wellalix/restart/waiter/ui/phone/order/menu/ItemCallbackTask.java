/*
 * Packs a guest-number dialog request into a Runnable so it can be handed off and run later.
 */
package ru.wellalix.restart.waiter.ui.phone.order.menu;

import ru.wellalix.restaurant.util.ValueCallback;

/**
 * Defers owner.showGuestNumberDialog(index, callback) until the Runnable is run, and keeps owner
 * referenced until then.
 */
final class ItemCallbackTask implements Runnable {
    private final MenuFragment owner;
    private final int index;
    private final ValueCallback callback;

    private ItemCallbackTask(MenuFragment owner, int index, ValueCallback callback) {
        this.owner = owner;
        this.index = index;
        this.callback = callback;
    }

    /**
     * Returns a plain Runnable, so callers depend only on run(); each call builds a new task.
     */
    public static Runnable create(MenuFragment owner, int index, ValueCallback callback) {
        return new ItemCallbackTask(owner, index, callback);
    }

    @Override
    public final void run() {
        owner.showGuestNumberDialog(index, callback);
    }
}
