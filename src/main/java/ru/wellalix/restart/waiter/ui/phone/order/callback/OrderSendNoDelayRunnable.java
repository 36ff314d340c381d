/*
 * Runs the kitchen-only send for the dialog listener's presenter: it shows progress, reloads the
 * list, then starts sendToKitchen with a new print callback and an OrderSendCallback that routes
 * item lookups to runOperation.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;

final class OrderSendNoDelayRunnable implements Runnable {

    private final OrderDialogListener listener;

    private OrderSendNoDelayRunnable(OrderDialogListener listener) {
        this.listener = listener;
    }

    public static Runnable create(OrderDialogListener listener) {
        return new OrderSendNoDelayRunnable(listener);
    }

    /**
     * Same steps as OrderSendRunnable, but it calls sendToKitchen. It is queued by the error
     * dialog's cancel action.
     */
    @Override
    public final void run() {
        OrderDialogListener listener = this.listener;
        // Progress and the reload come first, so the screen is already in its sending state when
        // the send call begins.
        listener.owner.view.showProgress(App.getInstance().getString(R.string.send_order));
        listener.owner.view.reloadItems();
        listener.owner.order.sendToKitchen(listener.owner.createPrintCallback(), OrderSendCallback.create(listener.owner));
    }
}
