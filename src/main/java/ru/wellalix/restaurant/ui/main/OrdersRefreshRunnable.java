/*
 * Defers a call to fragment.refreshOrders with the list passed to create. It stores the list
 * reference as given, so later changes to that list are visible when the call runs.
 */
package ru.wellalix.restaurant.ui.main;

import java.util.List;

final class OrdersRefreshRunnable implements Runnable {
    private final OrdersListFragment fragment;
    private final List ordersList;

    private OrdersRefreshRunnable(OrdersListFragment fragment, List ordersList) {
        this.fragment = fragment;
        this.ordersList = ordersList;
    }

    public static Runnable create(OrdersListFragment fragment, List ordersList) {
        return new OrdersRefreshRunnable(fragment, ordersList);
    }

    @Override
    public final void run() {
        this.fragment.refreshOrders(this.ordersList);
    }
}
