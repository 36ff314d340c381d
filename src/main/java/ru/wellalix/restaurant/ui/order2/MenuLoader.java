/*
 * Background task for START when an order id was given: finds that order in the session's cached
 * order list, stores it on the presenter and moves on to menu selection.
 */
package ru.wellalix.restaurant.ui.order2;

import java.util.List;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.model.Order;

final class MenuLoader implements Runnable {
    final OrderPresenter presenter;
    
    MenuLoader(OrderPresenter presenter) {
        this.presenter = presenter;
    }
    
    @Override
    public final void run() {
        final List<Order> cached = App.getInstance().getSessionSettings().getOrderListRef();
        for (final Order order2 : cached) {
            if (order2.getId().equals(presenter.orderId)) {
                presenter.order = order2;
                break;
            }
        }
        // Runs even when no order matched; presenter.order then stays null and GUESTS_COUNT
        // reports a critical error.
        presenter.enterState(OrderState.MENU_LIST);
    }
}
