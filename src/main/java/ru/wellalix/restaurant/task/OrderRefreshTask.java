/*
 * Moves the session's current order to the front of the order list after it changes. It reads the
 * order's summary from the database and takes the list from the session cache, or from the
 * database when the cache is empty. Any older entry with the same id is removed, and the summary
 * is placed first. The new list is stored in the cache and shown in the adapter on the main
 * thread. Nothing changes when the session has no current order.
 */
package ru.wellalix.restaurant.task;

import android.content.Context;
import android.os.AsyncTask;

import java.util.LinkedList;
import java.util.List;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.adapters.OrderAdapter;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Order;
import ru.wellalix.restaurant.model.Order2;

public final class OrderRefreshTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final OrderAdapter listTarget;
    private List<Order> orders;

    public OrderRefreshTask(Context context, OrderAdapter listTarget) {
        this.context = context;
        this.listTarget = listTarget;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Order2 order = App.getInstance().getSessionSettings().getOrderRef();
        if (order != null) {
            RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
            // The fresh summary replaces the list entry, so the list reflects the database state
            // rather than the cached row.
            Order summary = dao.getOrderSummary(order.getId());

            List<Order> currOrders = App.getInstance().getSessionSettings().getOrderListRef();
            if (currOrders == null) {
                currOrders = dao.getOrders();
            }
            if (currOrders != null) {
                Order foundOrder = null;
                for (Order cachedOrder : currOrders) {
                    if (cachedOrder.getId().equals(summary.getId())) {
                        foundOrder = cachedOrder;
                        break;
                    }
                }
                // Only the first entry with a matching id is removed, and the removal changes the
                // list the cache or DAO returned.
                if (foundOrder != null) {
                    currOrders.remove(foundOrder);
                }
                // A new list is built so the summary is always at index 0, ahead of the remaining
                // orders in their previous order.
                List<Order> newOrdersList = new LinkedList<>();
                newOrdersList.add(summary);
                newOrdersList.addAll(currOrders);
                orders = newOrdersList;
                App.getInstance().getSessionSettings().setOrderListRef(orders);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // A null list means no current order was found, and the adapter is left untouched.
        if (listTarget != null && orders != null) {
            listTarget.clear();
            listTarget.addAll(orders);
        }
    }
}
