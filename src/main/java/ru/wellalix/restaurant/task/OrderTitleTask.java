/*
 * Sets the action-bar title for an order editor. For fast-food orders it uses a fixed title
 * string. Otherwise it reads two names for the order's object from the database in the background
 * and formats them with the order number.
 */
package ru.wellalix.restaurant.task;

import android.app.ActionBar;
import android.content.Context;
import android.os.AsyncTask;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Order2;

public final class OrderTitleTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final String orderId;
    private final boolean isFastFood;
    private final ActionBar actionBar;
    private int orderNumber;
    private String waiterName;
    private String tableName;

    public OrderTitleTask(Context context, Order2 order, ActionBar actionBar, boolean isFastFood) {
        this.context = context;
        // Stores the order's object id, not the order id; both lookups below are keyed by it.
        this.orderId = order.getObjectId();
        this.orderNumber = order.getNumber();
        this.actionBar = actionBar;
        this.isFastFood = isFastFood;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Fast-food orders skip the database entirely, and both name fields stay null.
        if (!isFastFood) {
            RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
            tableName = dao.getAreaNameForObject(orderId);
            // waiterName holds the object name from getObjectName, and tableName holds the area
            // name; they are passed in that order after the order number.
            waiterName = dao.getObjectName(orderId);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (isFastFood) {
            if (actionBar != null) {
                actionBar.setTitle(context.getString(R.string.title_fastfood_order));
            }
        } else {
            // With no action bar the task finishes without showing anything.
            if (actionBar != null) {
                actionBar.setTitle(String.format(context.getString(R.string.title_order_editor),
                        orderNumber, waiterName, tableName));
            }
        }
    }
}
