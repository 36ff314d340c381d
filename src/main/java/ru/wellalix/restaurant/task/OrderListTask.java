/*
 * Supplies the order list to an adapter. The session cache is used when present, unless a remote
 * load is forced. Otherwise the list is fetched from the server, saved to the database, read back
 * sorted by timestamp and cached. Cancellation is checked before and after the save, and a
 * cancelled or failed fetch falls back to the cached list. An empty list is the last resort. A
 * failed request shows a no-Wi-Fi toast. compareByDate is shared with other tasks through
 * orderComparator.
 */
package ru.wellalix.restaurant.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.OrderSessionCache;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.adapters.OrderAdapter;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Order;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.network.OrderListRequest2;
import ru.wellalix.restaurant.network.RequestException;

public final class OrderListTask extends AsyncTask<Void, String, List<Order>> {

    private final Context context;
    private final String orderKey;
    private final OrderAdapter adapterList;
    private final boolean forceRemote;

    /**
     * Used by OrderSyncTask as well, so both tasks store their list in the same newest-first
     * order.
     */
    public static final Comparator<Order> orderComparator = OrderListTask::compareByDate;

    public OrderListTask(Context context, String orderKey,
                         OrderAdapter listTarget) {
        this(context, orderKey, listTarget, false);
    }

    public OrderListTask(Context context, String orderKey,
                         OrderAdapter listTarget, boolean forceRemote) {
        this.context = context;
        this.orderKey = orderKey;
        this.adapterList = listTarget;
        this.forceRemote = forceRemote;
    }

    @Override
    protected List<Order> doInBackground(Void... voids) {
        List<Order> orders = null;
        // With a cached list present, the cached list is returned and no network call is made.
        if (!forceRemote) {
            OrderSessionCache cache = App.getInstance().getSessionSettings();
            orders = cache.getOrderListRef();
            if (orders != null) {
                return orders;
            }
        }

        OrderListRequest2 request =
                new OrderListRequest2(App.getInstance().getServerConnection(), orderKey);
        orders = null;
        try {
            List<Order2> requestResult = (List<Order2>) request.execute();
            RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
            // Checking cancellation before the save lets a cancelled task skip the database write.
            // The second check skips the read-back and the cache update.
            if (!isCancelled()) {
                dao.saveOrders(requestResult);
                if (!isCancelled()) {
                    orders = dao.getOrders();
                    // The sort works in place on the list returned by the DAO, and that same list
                    // is then stored as the cache reference.
                    Collections.sort(orders, orderComparator);
                    OrderSessionCache orderCache = App.getInstance().getSessionSettings();
                    orderCache.setOrderListRef(orders);
                } else {
                    orders = null;
                }
            } else {
                orders = null;
            }
        } catch (RequestException e) {
            e.printStackTrace();
            // Called with no values; onProgressUpdate ignores them and shows a fixed message.
            publishProgress();
        }
        // A failed or cancelled fetch falls back to whatever list the cache holds, even when a
        // remote load was forced.
        if (orders == null) {
            OrderSessionCache orderCache = App.getInstance().getSessionSettings();
            orders = orderCache.getOrderListRef();
        }

        String path = DatabaseHelper.DB_PATH;

        // Guarantees a non-null result, so onPostExecute can pass it to addAll without a check.
        if (orders == null) {
            orders = new ArrayList<>(0);
        }
        return orders;
    }

    @Override
    protected void onPostExecute(List<Order> result) {
        if (context != null && adapterList != null) {
            adapterList.clear();
            // Clearing before adding replaces the adapter contents rather than appending to them.
            adapterList.addAll(result);
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (context != null)
            Toast.makeText(context, R.string.err_no_wi_fi, Toast.LENGTH_LONG).show();
    }

    /**
     * Sorts descending by parsed timestamp. Timestamps that fail to parse sort last and are equal.
     */
    static int compareByDate(Order order1, Order order2) {
        // Built on each call, so every comparison parses both timestamps again.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
        int result = 0;
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = format.parse(order1.getTimeStamp());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            date2 = format.parse(order2.getTimeStamp());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Example: if both parse, the later timestamp comes first. If only order1 parses, -1 puts
        // it ahead. If neither parses, 0 keeps them tied.
        if (date1 != null && date2 != null) {
            result = date2.compareTo(date1);
        } else if (date1 != null) {
            result = -1;
        } else if (date2 != null) {
            result = 1;
        }
        return result;
    }
}
