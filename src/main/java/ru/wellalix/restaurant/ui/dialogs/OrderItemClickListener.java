/*
 * Handles a tap on a row of the order list. It sends an analytics event unless the app is
 * debuggable, then passes the order at the tapped index to the dialog's listener.
 */
package ru.wellalix.restaurant.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.adapters.OrderAdapter;
import ru.wellalix.restaurant.model.Order;

final class OrderItemClickListener implements DialogInterface.OnClickListener {
    private final OrderListDialog dialog;
    private final OrderAdapter adapter;

    private OrderItemClickListener(OrderListDialog dialog, OrderAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }

    public static DialogInterface.OnClickListener create(OrderListDialog dialog, OrderAdapter adapter) {
        return new OrderItemClickListener(dialog, adapter);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Analytics is skipped in debuggable builds; each tap is sent as one event with value 1.
        if (!App.getInstance().isDebuggable()) {
            EasyTracker.getInstance((Context) dialog.getActivity())
                    .send(MapBuilder.createEvent(dialog.getActivity().getString(R.string.ga_category_order_editing),
                            dialog.getActivity().getString(R.string.ga_action_edit_from_object_list),
                            dialog.getActivity().getString(R.string.ga_label_empty),
                            Long.valueOf(1L))
                            .build());
        }

        // The index becomes an order only through the same adapter the dialog displays, so this
        // must be the instance given to setAdapter.
        Order order = adapter.getOrder(i);
        if (dialog.listener != null)
            dialog.listener.onOrderSelected(order);
    }
}
