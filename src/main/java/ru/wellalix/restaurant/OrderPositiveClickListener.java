/*
 * Holds one OrderActivity from create and passes it to the static startOrderSending, without
 * reading the dialog or the index; OrderSendClickListener sets it on the yes button of its
 * fast-food prompt.
 */
package ru.wellalix.restaurant;

import android.content.DialogInterface;

/**
 * Confirms sending to the cash desk by calling OrderActivity.startOrderSending, whichever button fired.
 */
final class OrderPositiveClickListener implements DialogInterface.OnClickListener {

    private final OrderActivity activity;

    private OrderPositiveClickListener(OrderActivity activity) {
        this.activity = activity;
    }

    static DialogInterface.OnClickListener create(OrderActivity activity) {
        return new OrderPositiveClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OrderActivity.startOrderSending(activity);
    }
}
