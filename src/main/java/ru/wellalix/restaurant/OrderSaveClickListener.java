/*
 * create binds it to one OrderActivity; any button press on its dialog sends that activity to the
 * static resetSendFlagAfterSave, with the dialog and index left unread.
 */
package ru.wellalix.restaurant;

import android.content.DialogInterface;

/**
 * Dialog button that calls OrderActivity.resetSendFlagAfterSave, whichever button fired it.
 */
final class OrderSaveClickListener implements DialogInterface.OnClickListener {

    private final OrderActivity activity;

    private OrderSaveClickListener(OrderActivity activity) {
        this.activity = activity;
    }

    static DialogInterface.OnClickListener create(OrderActivity activity) {
        return new OrderSaveClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OrderActivity.resetSendFlagAfterSave(activity);
    }
}
