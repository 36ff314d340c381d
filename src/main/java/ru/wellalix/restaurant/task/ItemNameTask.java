/*
 * Shows a menu's name in a text view. The menu list comes from the session cache unless a reload
 * is forced or the cache is empty. In that case it is read from the database and stored in the
 * cache for later calls. On the main thread the view gets the name of the menu with a matching id,
 * or the first menu's name when the id is empty.
 */
package ru.wellalix.restaurant.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import java.util.List;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.OrderSessionCache;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Menu2;

public final class ItemNameTask extends AsyncTask<Void, Void, List<Menu2>> {

    private final Context context;
    private final TextView nameView;
    private final String itemId;
    private final boolean forceReload;

    public ItemNameTask(Context context, TextView nameView, String itemId, boolean needToReset) {
        this.context = context;
        this.nameView = nameView;
        this.itemId = itemId;
        this.forceReload = needToReset;
    }

    @Override
    protected List<Menu2> doInBackground(Void... voids) {
        OrderSessionCache cache = App.getInstance().getSessionSettings();
        List<Menu2> menus;
        // A null cached list counts as a miss, so the first run reads the database even without
        // forceReload.
        if (!forceReload && cache.getOrderList() != null) {
            menus = cache.getOrderList();
        } else {
            RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
            menus = dao.getMenus();
            cache.setOrderList(menus);
        }
        return menus;
    }

    @Override
    protected void onPostExecute(List<Menu2> result) {
        if (nameView != null) {
            // With a non-empty id and no matching menu, the view keeps its current text. The
            // empty-id branch needs the list to hold at least one menu.
            if (!itemId.isEmpty()) {
                for (Menu2 menu : result) {
                    if (menu.getId().equals(itemId)) {
                        nameView.setText(menu.getName());
                        break;
                    }
                }
            } else {
                nameView.setText(result.get(0).getName());
            }
        }
    }
}
