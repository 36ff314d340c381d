/*
 * Background task for START without an order id: collects cached orders whose object id matches
 * the presenter's, then starts a new order when there are none or shows the order list otherwise.
 */
package ru.wellalix.restaurant.ui.order2;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.OrderSessionCache;
import ru.wellalix.restaurant.model.Order;

final class OrdersLoader implements Runnable {
    final OrderPresenter presenter;
    
    OrdersLoader(OrderPresenter presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public final void run() {

        OrderSessionCache cache = App.getInstance()
                .getSessionSettings();

        // Replaced with a fresh list on each run, so repeated loads don't accumulate orders.
        presenter.orders = new LinkedList<>();
        // A missing session cache or order list counts as empty, which leads to startNewOrder.
        List<Order> cachedOrders = (cache == null) ?
                Collections.emptyList() : cache.getOrderListRef();
        if (cachedOrders == null) {
            cachedOrders = Collections.emptyList();
        }
        for (final Order order : cachedOrders) {
            if (order.getObjectId().equals(presenter.objectId)) {
                presenter.orders.add(order);
            }
        }

        if (presenter.orders.size() == 0) {
            presenter.startNewOrder();
        } else {
            presenter.enterState(OrderState.ORDERS_LIST);
        }
    }

}
