/*
 * Forwards the order list dialog's choices, a new order or a picked existing one, to the presenter
 * held by the order view.
 */
package ru.wellalix.restaurant.ui.order2;

import ru.wellalix.restaurant.model.Order;
import ru.wellalix.restaurant.ui.dialogs.OrderListListener;

final class PresenterForwarder implements OrderListListener {
    final ActivityOrderView view;
    
    PresenterForwarder(ActivityOrderView view) {
        this.view = view;
    }
    
    @Override
    public final void onNewOrder() {
        view.presenter.startNewOrder();
    }

    @Override
    public final void onOrderSelected(Order order) {
        view.presenter.selectOrder(order);
    }

}
