/*
 * Turns a cancel of the order list dialog (back key or outside touch) into onOrderSelected(null),
 * so a listener must treat a null order as no choice made.
 */
package ru.wellalix.restaurant.ui.dialogs;

import android.content.DialogInterface;

final class OrderCancelListener implements DialogInterface.OnCancelListener {
    private final OrderListDialog dialog;

    private OrderCancelListener(OrderListDialog dialog) {
        this.dialog = dialog;
    }

    public static DialogInterface.OnCancelListener create(OrderListDialog dialog) {
        return new OrderCancelListener(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (dialog.listener != null)
            dialog.listener.onOrderSelected(null);
    }
}
