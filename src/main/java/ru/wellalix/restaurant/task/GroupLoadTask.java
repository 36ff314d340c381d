/*
 * Builds the sorted list of areas and their table objects for an expandable list, off the main
 * thread. A local load starts from the session cache, falls back to the database, and adds the
 * seat counts of cached orders onto each object. A server-flagged load instead takes areas with
 * booked seats straight from the database. Both paths sort the areas, then the objects inside each
 * area. On the main thread the list goes to the adapter, the first group is opened and the
 * progress dialog is closed.
 */
package ru.wellalix.restaurant.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ExpandableListView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.OrderSessionCache;
import ru.wellalix.restaurant.adapters.AreaExpandableAdapter;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Area;
import ru.wellalix.restaurant.model.AreaObject2;
import ru.wellalix.restaurant.model.Order;

public final class GroupLoadTask extends AsyncTask<Void, Void, List<Area>> {

    private final Context context;
    private final AreaExpandableAdapter listener;
    private final ProgressDialog progressDialog;
    private final ExpandableListView expandableView;
    /**
     * Selects the branch in doInBackground; the four-argument constructor sets it to false.
     */
    private final boolean fromServer;

    public GroupLoadTask(Context context, AreaExpandableAdapter listener,
                         ProgressDialog progressDialog, ExpandableListView expandableView) {
        this(context, listener, progressDialog, expandableView, false);
    }

    public GroupLoadTask(Context context, AreaExpandableAdapter listener,
                         ProgressDialog progressDialog, ExpandableListView expandableView,
                         boolean loadFromServer) {
        this.context = context;
        this.listener = listener;
        this.progressDialog = progressDialog;
        this.expandableView = expandableView;
        this.fromServer = loadFromServer;
    }

    @Override
    protected List<Area> doInBackground(Void... params) {
        OrderSessionCache ordersCache = App.getInstance().getSessionSettings();
        List<Area> areas = ordersCache.getOrderHistoryRef();
        List<Order> orders = ordersCache.getOrderListRef();

        RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
        // On a local load, booked seats are derived from the cached orders. When orders is null,
        // areas stay as the cache returned them, or as read from the database when it had none.
        if (!fromServer) {
            if (areas == null) {
                areas = dao.getAreasWithObjects();
            }
            // отмечаем занятые места на столах на основании списка заказов
            if (orders != null) {
                // Maps every object by id so each order finds its table in one lookup; a later
                // object with a repeated id replaces the earlier one in the map.
                HashMap<String, AreaObject2> objOrders = new HashMap<>();
                for (Area area : areas) {
                    for (AreaObject2 areaObject : area.getObjects()) {
                        objOrders.put(areaObject.getId(), areaObject);
                    }
                }
                for (Order order : orders) {
                    String orderId = order.getObjectId();
                    // Orders whose object id matches no known object are skipped. Example: an
                    // object showing 3 booked seats plus an order for 2 seats ends at 5, and a
                    // second order for the same object adds on top of that.
                    if (objOrders.containsKey(orderId)) {
                        AreaObject2 areaObject = objOrders.get(orderId);
                        int bookedSeats = areaObject.getBookedSeats();
                        areaObject.setBookedSeats(bookedSeats + order.getSeats());
                    }
                }
            }
        } else {
            areas = dao.getAreasWithBookedSeats();
        }
        // Areas are sorted first and then each area's own object list, so both the group order and
        // the child order are fixed before the adapter sees them.
        Collections.sort(areas, Area.comparator);
        for (Area area : areas) {
            Collections.sort(area.getObjects(), AreaObject2.comparator);
        }
        return areas;
    }

    @Override
    protected void onPostExecute(List<Area> result) {
        // Only the context is checked; the adapter, view and dialog are used directly. An empty
        // result skips expanding group 0 but still dismisses the dialog.
        if (context != null) {
            listener.setAreas(result);
            if (result.size() > 0) {
                expandableView.expandGroup(0);
            }
            progressDialog.dismiss();
        }
    }
}
