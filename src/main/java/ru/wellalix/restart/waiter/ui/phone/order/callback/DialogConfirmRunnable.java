/*
 * Confirm action of the order error dialog: it gives an OrderSendRunnable for the same listener to
 * the presenter's executor, which sends through sendOrder rather than sendToKitchen.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import ru.wellalix.restaurant.util.VoidAction;

final class DialogConfirmRunnable implements VoidAction {

    private final OrderDialogListener listener;

    private DialogConfirmRunnable(OrderDialogListener listener) {
        this.listener = listener;
    }

    public static VoidAction create(OrderDialogListener listener) {
        return new DialogConfirmRunnable(listener);
    }

    @Override
    public final void execute() {
        listener.owner.executor.execute(OrderSendRunnable.create(listener));
    }
}
