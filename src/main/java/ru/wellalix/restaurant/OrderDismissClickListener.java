/*
 * Made through create for one OrderActivity; pressing whichever dialog button it is set on passes
 * that activity to the static resetSendFlagAfterError, regardless of the dialog or the button
 * index.
 */
package ru.wellalix.restaurant;

import android.content.DialogInterface;

/**
 * Dialog button that calls OrderActivity.resetSendFlagAfterError, whichever button fired it.
 */
final class OrderDismissClickListener implements DialogInterface.OnClickListener {

    private final OrderActivity activity;

    private OrderDismissClickListener(OrderActivity activity) {
        this.activity = activity;
    }

    static DialogInterface.OnClickListener create(OrderActivity activity) {
        return new OrderDismissClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OrderActivity.resetSendFlagAfterError(activity);
    }
}
