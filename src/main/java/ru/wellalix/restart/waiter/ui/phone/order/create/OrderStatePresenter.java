/*
 * Passes the area object and order list, read once from the state, to whichever view is attached.
 * Order selection and the new-order action are forwarded to the state.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create;

import java.util.List;

import ru.wellalix.restaurant.model.Area;
import ru.wellalix.restaurant.model.AreaObject2;
import ru.wellalix.restaurant.model.Order;

public final class OrderStatePresenter {
    private Area area;
    private AreaObjectOrdersView view;
    private AreaObject2 areaObject;
    private OrderCreateState state;
    private List orders;

    public OrderStatePresenter(OrderCreateState orderCreateState) {
        state = orderCreateState;
        area = state.getArea();
        areaObject = state.getTable();
        orders = state.getObjects();
        // No view is attached yet at construction, so this call shows nothing; the real push
        // happens in setView.
        refreshView();
    }

    private void refreshView() {
        // Each part is skipped when it is missing, and a null view makes the whole call a no-op.
        if (view != null && areaObject != null) {
            view.showObject(areaObject);
        }
        if (view != null && orders != null) {
            view.showOrders(orders);
        }
    }

    public void applyOrder(Order order) {
        state.selectOrder(order);
    }

    public void finishOrder() {
        state.pushObjects();
    }

    public void setView(AreaObjectOrdersView areaObjectOrdersView) {
        view = areaObjectOrdersView;
        refreshView();
    }
}
