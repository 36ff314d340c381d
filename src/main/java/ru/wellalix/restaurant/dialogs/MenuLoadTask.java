/*
 * Loads the active menus for the stored user id off the main thread and passes them to a
 * MenuAdapter. The id is read from AppPreferences in the constructor, on the creating thread. The
 * database query runs in doInBackground, and onPostExecute runs on the main thread, where the
 * adapter is updated.
 */
package ru.wellalix.restaurant.dialogs;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import java.util.List;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;

public final class MenuLoadTask extends AsyncTask {
    private final Context context;
    private final MenuAdapter adapter;
    private final String sessionKey;
    private final View progressView;

    public MenuLoadTask(Context context, MenuAdapter adapter, View progressView) {
        this.context = context;
        this.adapter = adapter;
        this.sessionKey = AppPreferences.getInstance().getUserAddId();
        this.progressView = progressView;
    }

    @Override
    protected List doInBackground(Object... params) {
        RestaurantDao restaurantDao = RestaurantDao.create(DatabaseHelper.getInstance());
        return restaurantDao.getActiveMenus(sessionKey);
    }

    @Override
    protected void onPreExecute() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    protected void onPostExecute(Object result) {
        List menuList = (List) result;
        // A null result leaves the adapter unchanged and the view still hidden from onPreExecute.
        if (adapter != null && menuList != null) {
            progressView.setVisibility(View.VISIBLE);
            adapter.setItems(menuList);
        }
    }
}
