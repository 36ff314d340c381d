/*
 * Display contract that OrderStatePresenter fills with an area object and its orders.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create;

import java.util.List;

import ru.wellalix.restaurant.model.AreaObject2;

public interface AreaObjectOrdersView {

    void showObject(AreaObject2 areaObject);

    void showOrders(List orders);
}
