/*
 * Holds the OrderActivity passed to create and, on any press of the dialog button it is set on,
 * hands it to the static closeOrder without reading the dialog or the button index.
 */
package ru.wellalix.restaurant;

import android.content.DialogInterface;

/**
 * Dialog button that calls OrderActivity.closeOrder, whichever button fired it.
 */
final class OrderAbortClickListener implements DialogInterface.OnClickListener {

    private final OrderActivity activity;

    private OrderAbortClickListener(OrderActivity activity) {
        this.activity = activity;
    }

    static DialogInterface.OnClickListener create(OrderActivity activity) {
        return new OrderAbortClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        OrderActivity.closeOrder(activity);
    }
}
