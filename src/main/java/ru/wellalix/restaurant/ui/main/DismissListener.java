/*
 * Dialog dismiss listener that forwards every dismissal to onDialogDismiss on the
 * OrdersListActivity given to create, without looking at the dialog argument.
 */
package ru.wellalix.restaurant.ui.main;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
    private final OrdersListActivity activity;

    private DismissListener(OrdersListActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnDismissListener create(OrdersListActivity activity) {
        return new DismissListener(activity);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.onDialogDismiss();
    }
}
