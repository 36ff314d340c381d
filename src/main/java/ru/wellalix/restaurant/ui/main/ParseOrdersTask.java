/*
 * Executor task queued by fetchOrders for result code 1. It builds the order list from the given
 * string with OrderPromoter, stores and shows it, then reloads areas.
 */
package ru.wellalix.restaurant.ui.main;

import android.util.Log;

import ru.wellalix.restaurant.orders.OrderPromoter;

final class ParseOrdersTask implements Runnable {
    private final OrdersPresenter presenter;
    private final String response;

    private ParseOrdersTask(OrdersPresenter presenter, String response) {
        this.presenter = presenter;
        this.response = response;
    }

    public static Runnable create(OrdersPresenter presenter, String response) {
        return new ParseOrdersTask(presenter, response);
    }

    @Override
    public final void run() {
        try {
            // Replaces the whole stored list; this path never raises the updating flag, so no
            // loading dialog appears.
            presenter.orders = new OrderPromoter(response).promoteOrder();

            if (presenter.view != null) {
                presenter.view.showOrders(presenter.orders);
            }

            presenter.loadAreas();


        } catch (Exception e) {
            // Failures are only logged; the concatenation keeps the message a non-null string when
            // getMessage returns null.
            Log.e("ORDER_LIST", "" + e.getMessage());
            e.printStackTrace();
        }
    }
}
