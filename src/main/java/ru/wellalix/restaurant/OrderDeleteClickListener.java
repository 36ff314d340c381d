/*
 * Built by create around one OrderActivity; when any button of the dialog it is attached to fires,
 * that activity goes to the static resetSendFlag, and the dialog and index are left unread.
 */
package ru.wellalix.restaurant;

import android.content.DialogInterface;

/**
 * Dialog button that calls OrderActivity.resetSendFlag, whichever button fired it.
 */
final class OrderDeleteClickListener implements DialogInterface.OnClickListener {

    private final OrderActivity activity;

    private OrderDeleteClickListener(OrderActivity activity) {
        this.activity = activity;
    }

    static DialogInterface.OnClickListener create(OrderActivity activity) {
        return new OrderDeleteClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OrderActivity.resetSendFlag(activity);
    }
}
