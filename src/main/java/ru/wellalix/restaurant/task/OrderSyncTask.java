/*
 * Fetches updated orders from the server using a filter and the stored order-to-refresh value.
 * Each returned order is saved to the database, and the full list is read back sorted newest
 * first. That list is cached in the session and shown in the adapter. After a successful fetch the
 * stored refresh value is reset to -1. A failed request shows a no-Wi-Fi toast and leaves the
 * adapter as it was. The progress dialog is dismissed whether the task completes or is cancelled.
 */
package ru.wellalix.restaurant.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.adapters.OrderAdapter;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Order;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.network.OrderListRequest;
import ru.wellalix.restaurant.network.RequestException;

public final class OrderSyncTask extends AsyncTask<Void, Void, List<Order>> {

    private Context context;
    private OrderAdapter listTarget;
    private ProgressDialog progressDialog;
    private String filter;

    public OrderSyncTask(Context context, OrderAdapter listTarget, ProgressDialog progressDialog, String filter) {
        this.context = context;
        this.listTarget = listTarget;
        this.progressDialog = progressDialog;
        this.filter = filter;
    }

    private List<Order> loadItems() {
        OrderListRequest request = new OrderListRequest(App.getInstance().getServerConnection(),
                filter, AppPreferences.getInstance().getOrderToRefresh());
        List<Order> items = null;
        try {
            List<Order2> requestResult = (List<Order2>) request.execute();
            // A null response leaves items null, so the adapter and cache keep their current
            // contents.
            if (requestResult != null) {
                RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
                for (Order2 order : requestResult) {
                    // Orders are saved one at a time; the following read returns every stored
                    // order, not only the ones just fetched.
                    dao.saveOrder(order);
                }
                items = dao.getOrders();
                Collections.sort(items, OrderListTask.orderComparator);
                App.getInstance().getSessionSettings().setOrderListRef(items);
                // Reset only after a successful save and cache update; a failed request keeps the
                // old value for the next sync.
                AppPreferences.getInstance().setOrderToRefresh(-1);
            } else {
                items = null;
            }
        } catch (RequestException e) {
            e.printStackTrace();
            // With no values passed, onProgressUpdate shows a fixed message.
            publishProgress();
        }
        return items;
    }

    @Override
    protected List<Order> doInBackground(Void... voids) {
        return loadItems();
    }

    @Override
    protected void onCancelled(List<Order> result) {
        // AsyncTask calls onCancelled instead of onPostExecute after cancellation, so the dialog
        // must also be dismissed here.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onCancelled(result);
    }

    @Override
    protected void onPostExecute(List<Order> result) {
        // A null result means the fetch failed or returned nothing, so the adapter keeps its
        // current rows.
        if (listTarget != null && result != null) {
            listTarget.clear();
            listTarget.addAll(result);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        if (context != null)
            Toast.makeText(context, R.string.err_no_wi_fi, Toast.LENGTH_LONG).show();
    }
}
