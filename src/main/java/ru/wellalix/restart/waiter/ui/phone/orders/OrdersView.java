/*
 * Screen callbacks that OrdersPresenter drives: list display, loading and busy states, data and
 * order errors, the title, and moving to a new order, a kitchen order or a precheck.
 */
package ru.wellalix.restart.waiter.ui.phone.orders;

import java.util.List;

public interface OrdersView {

    public void showNewOrder();

    public void showOrderCreated(String error);

    public void showPrecheck(String orderCode, String presetPayId);

    public void showKitchenOrder(String orderId, boolean newOrder);

    public void showOrders(List orders);

    public void showLoading(boolean loading);

    public void startRefresh();

    public void showDataError(String errorCause);

    public void reloadOrders();

    public void setTitle2(String title);

    public void showOrderError(String errorCause);

    public void showBusy();

}
