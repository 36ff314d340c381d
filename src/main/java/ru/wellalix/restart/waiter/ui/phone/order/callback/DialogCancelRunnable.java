/*
 * Cancel action of the order error dialog: when run, it gives an OrderSendNoDelayRunnable for the
 * same listener to the presenter's executor instead of sending from inside the dialog callback.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import ru.wellalix.restaurant.util.VoidAction;

final class DialogCancelRunnable implements VoidAction {

    private final OrderDialogListener listener;

    private DialogCancelRunnable(OrderDialogListener listener) {
        this.listener = listener;
    }

    public static VoidAction create(OrderDialogListener listener) {
        return new DialogCancelRunnable(listener);
    }

    @Override
    public final void execute() {
        listener.owner.executor.execute(OrderSendNoDelayRunnable.create(listener));
    }
}
