/*
 * Handles taps in the orders list. With a network connection it looks up the order at the tapped
 * position, sends an analytics event outside debuggable builds, and opens the order; without a
 * connection it only shows a short toast.
 */
package ru.wellalix.restaurant.ui.main;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.Order;
import ru.wellalix.restaurant.check.ConnectionChecker;

final class OrderListItemClickListener implements AdapterView.OnItemClickListener {
    final OrdersListActivity activity;

    OrderListItemClickListener(OrdersListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The connection check runs first, so a tap made offline never reads the adapter or sends
        // analytics.
        if (ConnectionChecker.isConnected(activity)) {
            Order order = activity.orderAdapter.getOrder(position);
            // This event uses the edit-from-order-list action, while the confirm-dialog path uses
            // edit-from-object-list, so the two ways into editing can be told apart.
            if (!App.getInstance().isDebuggable()) {
                // отправка информации в GA
                EasyTracker.getInstance(activity)
                        .send(MapBuilder.createEvent(activity.getString(R.string.ga_category_order_editing),
                                activity.getString(R.string.ga_action_edit_from_order_list), activity.getString(R.string.ga_label_empty), 1L)
                                .build());
            }
            activity.openOrder(order);
        } else {
            Toast.makeText(activity, R.string.warn_no_connection, Toast.LENGTH_SHORT).show();
        }
    }
}
