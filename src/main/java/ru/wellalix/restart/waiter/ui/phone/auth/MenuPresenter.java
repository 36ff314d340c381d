/*
 * Loads the current user's active menus from the local database on a background thread and handles
 * the result on the main thread. attachView starts the load. If exactly one menu comes back, it
 * goes straight to the selection listener; otherwise the list goes to the view. The view is
 * dismissed in both cases. onItemClick maps a clicked position back to a Menu2 from the same
 * menuItems list.
 */
package ru.wellalix.restart.waiter.ui.phone.auth;

import android.util.Log;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Menu2;
import ru.wellalix.restaurant.ui.util.MainThreadExecutor;

public final class MenuPresenter {

    MenuCallback view;

    OnMenuItemSelectedListener listener;

    List menuItems = null;

    Executor uiExecutor;
    /**
     * Static and single-threaded, so loads from every presenter run one at a time, in the order
     * they were started.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    public MenuPresenter() {
        uiExecutor = MainThreadExecutor.getInstance();
    }

    /**
     * position indexes menuItems, so it must fall within the list last loaded or set.
     */
    public void onItemClick(int position) {
        Menu2 item = (Menu2) menuItems.get(position);
        if (listener != null) {
            listener.onItemSelected(item);
        }
    }

    public void setMenuItems(List menuItems) {
        this.menuItems = menuItems;
    }

    public void attachView(MenuCallback view) {
        this.view = view;
        // Passing null only detaches the view and starts no load.
        if (view != null) {
            executor.execute(() -> {
                RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
                menuItems = dao.getActiveMenus(AppPreferences.getInstance().getUserAddId());
                Log.i("MenuPresenter", "menu loaded from db");
                uiExecutor.execute(() -> {
                    // Reads the field rather than the captured argument, so a view detached while
                    // the query ran receives nothing.
                    if (this.view == null) {
                        return;
                    }
                    if (menuItems.size() == 1) {
                        listener.onItemSelected((Menu2) menuItems.get(0));
                    } else {
                        this.view.onMenuLoaded(menuItems);
                    }
                    this.view.onDismiss();

                });
            });
        }
    }

    public void setListener(OnMenuItemSelectedListener listener) {
        this.listener = listener;
    }
}
