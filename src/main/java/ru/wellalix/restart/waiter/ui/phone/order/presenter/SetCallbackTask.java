/*
 * Runnable that, when run, opens the price dialog of the SearchMenuFragment given at creation,
 * passing the ValueCallback also captured then.
 */
package ru.wellalix.restart.waiter.ui.phone.order.presenter;

import ru.wellalix.restaurant.util.ValueCallback;

final class SetCallbackTask implements Runnable {
    private final SearchMenuFragment owner;

    private final ValueCallback callback;

    private SetCallbackTask(SearchMenuFragment owner, ValueCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    public static Runnable create(SearchMenuFragment owner, ValueCallback callback) {
        return new SetCallbackTask(owner, callback);
    }

    @Override
    public final void run() {
        owner.showPriceDialog(callback);
    }
}
