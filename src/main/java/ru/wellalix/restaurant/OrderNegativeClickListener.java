/*
 * Created by create for a single OrderActivity; any press of the dialog button it is attached to
 * hands that activity to the static resendOrder, without reading the dialog or the button index.
 */
package ru.wellalix.restaurant;

import android.content.DialogInterface;

/**
 * Dialog button that calls OrderActivity.resendOrder, whichever button fired it.
 */
final class OrderNegativeClickListener implements DialogInterface.OnClickListener {

    private final OrderActivity activity;

    private OrderNegativeClickListener(OrderActivity activity) {
        this.activity = activity;
    }

    static DialogInterface.OnClickListener create(OrderActivity activity) {
        return new OrderNegativeClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OrderActivity.resendOrder(activity);
    }
}
