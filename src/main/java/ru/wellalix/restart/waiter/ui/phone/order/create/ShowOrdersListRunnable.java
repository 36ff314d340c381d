/*
 * Puts an order list into the orders fragment's adapter, then updates the count text and status
 * icon from the list's size.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create;

import java.util.List;

import ru.wellalix.restaurant.R;

final class ShowOrdersListRunnable implements Runnable {
    private final AreaObjectOrdersFragment fragment;
    private final List orders;

    private ShowOrdersListRunnable(AreaObjectOrdersFragment areaObjectOrdersFragment, List list) {
        this.fragment = areaObjectOrdersFragment;
        this.orders = list;
    }

    public static Runnable create(AreaObjectOrdersFragment areaObjectOrdersFragment, List list) {
        return new ShowOrdersListRunnable(areaObjectOrdersFragment, list);
    }

    @Override
    public void run() {
        // The adapter receives the list itself, and both the count and the icon are derived from
        // that same list.
        fragment.ordersAdapter.setItems(orders);
        fragment.ordersCountView.setText(String.valueOf(orders.size()));
        int size = orders.size();
        // These are the same thresholds as ShowOrdersCountRunnable: a size of 5 gives red, 3 gives
        // orange and an empty list gives light grey.
        if (size >= 4) {
            fragment.statusView.setImageResource(R.drawable.circle_red);
        } else if (size > 0) {
            fragment.statusView.setImageResource(R.drawable.circle_orange);
        } else {
            fragment.statusView.setImageResource(R.drawable.circle_light_grey);
        }
    }
}
