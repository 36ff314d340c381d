/*
 * Loads the menu items tied to one order id from the database and arranges them into a tree under
 * a new empty root node. It sorts the root's direct children. The root's items are then handed to
 * the menu adapter on the main thread.
 */
package ru.wellalix.restaurant.task;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Collections;

import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.MenuNode;
import ru.wellalix.restaurant.ui.order.MenuItemAdapter;
import ru.wellalix.restaurant.ui.order.OrderAdapter;
import ru.wellalix.restaurant.util.CommonUtils;

public final class ItemLoadTask extends AsyncTask<Void, Void, MenuNode> {

    private final Context context;
    private final String orderId;
    private final OrderAdapter listener;
    private final MenuItemAdapter callback;

    public ItemLoadTask(Context context, String orderId, OrderAdapter listener,
                        MenuItemAdapter callback) {
        this.context = context;
        this.orderId = orderId;
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    protected MenuNode doInBackground(Void... voids) {
        RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
        MenuNode rootNode = CommonUtils.buildTree(dao.getMenuItems(orderId), new MenuNode());
        // Only the first level is sorted; deeper children keep the order that buildTree produced.
        Collections.sort(rootNode.getChildren(), MenuNode.comparator);
        return rootNode;
    }

    @Override
    protected void onPostExecute(MenuNode result) {
        if (context != null) {
            // Passes the root's getItems() rather than its children list. Nothing is delivered
            // when the task was built without a context.
            callback.setItems(result.getItems());
        }
    }
}
