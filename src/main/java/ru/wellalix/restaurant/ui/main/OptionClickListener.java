/*
 * Dialog click listener that passes the clicked index, together with the OrderAdapter fixed at
 * creation, to processOption on the OrdersListActivity.
 */
package ru.wellalix.restaurant.ui.main;

import android.content.DialogInterface;

import ru.wellalix.restaurant.adapters.OrderAdapter;

final class OptionClickListener implements DialogInterface.OnClickListener {
    private final OrdersListActivity activity;
    private final OrderAdapter adapter;

    private OptionClickListener(OrdersListActivity activity, OrderAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    public static DialogInterface.OnClickListener create(OrdersListActivity activity, OrderAdapter adapter) {
        return new OptionClickListener(activity, adapter);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // For a list dialog which is the clicked item's position; for a dialog button it is the
        // negative button constant.
        activity.processOption(adapter, which);
    }
}
