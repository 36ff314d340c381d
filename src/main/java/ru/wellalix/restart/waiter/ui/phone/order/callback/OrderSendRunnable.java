/*
 * Runs the full send for the dialog listener's presenter, queued by the error dialog's confirm
 * action: it shows progress, reloads the items and calls sendOrder with a new print callback and
 * an OrderSendCallback that routes item lookups to runOperation.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;

final class OrderSendRunnable implements Runnable {

    private final OrderDialogListener listener;

    private OrderSendRunnable(OrderDialogListener listener) {
        this.listener = listener;
    }

    public static Runnable create(OrderDialogListener listener) {
        return new OrderSendRunnable(listener);
    }

    @Override
    public final void run() {
        OrderDialogListener listener = this.listener;
        listener.owner.view.showProgress(App.getInstance().getString(R.string.send_order));
        listener.owner.view.reloadItems();
        listener.owner.order.sendOrder(listener.owner.createPrintCallback(), OrderSendCallback.create(listener.owner));
    }
}
