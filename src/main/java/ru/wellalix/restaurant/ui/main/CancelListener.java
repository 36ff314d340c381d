/*
 * Dialog cancel listener that forwards every cancel to onDialogCancel on the OrdersListActivity
 * given to create, whichever dialog was cancelled.
 */
package ru.wellalix.restaurant.ui.main;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
    private final OrdersListActivity activity;

    private CancelListener(OrdersListActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnCancelListener create(OrdersListActivity activity) {
        return new CancelListener(activity);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.onDialogCancel();
    }
}
