/*
 * Handles taps on the order list. Without a connection it only shows a warning toast. With one it
 * looks up the tapped order, sends an analytics event outside debuggable builds, and lets the
 * presenter open the kitchen or precheck screen according to the order's status.
 */
package ru.wellalix.restaurant.ui.main;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.Order;
import ru.wellalix.restaurant.ui.util.ToastUtil;
import ru.wellalix.restaurant.check.ConnectionChecker;

final class OrdersItemClickListener implements AdapterView.OnItemClickListener {
    final OrdersListFragment fragment;

    OrdersItemClickListener(OrdersListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Context context = fragment.getActivity();
        if (ConnectionChecker.isConnected(context)) {
            // position indexes the fragment's current OrderAdapter, which holds the list last
            // passed to showOrders.
            Order order = fragment.orderAdapter.getOrder(position);
            // Debuggable builds skip the analytics event, so taps during debugging are not
            // counted.
            if (!App.getInstance().isDebuggable()) {
                EasyTracker.getInstance(fragment.getActivity()).send(MapBuilder.createEvent(
                        fragment.getString(R.string.ga_category_order_editing),
                        fragment.getString(R.string.ga_action_edit_from_order_list),
                        fragment.getString(R.string.ga_label_empty),
                        1L).build());
            }
            fragment.presenter.onOrderClick(order);
        } else {
            ToastUtil.showToast(R.string.warn_no_connection);
        }
    }
}
