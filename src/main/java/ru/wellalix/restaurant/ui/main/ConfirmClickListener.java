/*
 * Dialog click listener that calls showProgress on the given OrdersListActivity; the which
 * argument is ignored, so every button it is attached to triggers the same call.
 */
package ru.wellalix.restaurant.ui.main;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final OrdersListActivity activity;

    private ConfirmClickListener(OrdersListActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(OrdersListActivity activity) {
        return new ConfirmClickListener(activity);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showProgress();
    }
}
