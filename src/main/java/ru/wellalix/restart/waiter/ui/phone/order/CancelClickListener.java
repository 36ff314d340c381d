/*
 * Turns a dialog button click into a call to cancel() on the captured OrderActivity. The dialog
 * and button index passed in are not consulted.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private final OrderActivity activity;

    private CancelClickListener(OrderActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(OrderActivity activity) {
        return new CancelClickListener(activity);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.cancel();
    }
}
