/*
 * Captures an OrderActivity through create and, whichever button of its dialog is pressed, hands
 * it to the static resetSendFlagAfterCancel without reading the dialog or the button index.
 */
package ru.wellalix.restaurant;

import android.content.DialogInterface;

/**
 * Dialog button that calls OrderActivity.resetSendFlagAfterCancel, whichever button fired it.
 */
final class OrderCancelClickListener implements DialogInterface.OnClickListener {

    private final OrderActivity activity;

    private OrderCancelClickListener(OrderActivity activity) {
        this.activity = activity;
    }

    static DialogInterface.OnClickListener create(OrderActivity activity) {
        return new OrderCancelClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OrderActivity.resetSendFlagAfterCancel(activity);
    }
}
