/*
 * Reads the seat capacity of an order's table object from the database in the background. On the
 * main thread it shows the order's guest count next to that capacity, using a formatted string
 * resource.
 */
package ru.wellalix.restaurant.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Order2;

public final class GuestCountTask extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final Order2 order;
    private final TextView guestView;
    private int guestCount;

    public GuestCountTask(Context context, Order2 order, TextView guestView) {
        this.context = context;
        this.order = order;
        this.guestView = guestView;
    }

    @Override
    protected Void doInBackground(Void... params) {
        RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
        // Stored in a field because onPostExecute runs later on the main thread and reads it
        // there.
        guestCount = dao.getIntColumn("Object", "seats", order.getObjectId());
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (guestView != null) {
            // The format arguments are the order's seats first and the table capacity second.
            guestView.setText(String.format(context.getString(R.string.title_guest_with_number),
                    order.getSeats(), guestCount));
        }
    }
}
