/*
 * Checks in the local database whether the product named by the database value exists and has a
 * count set, and only then sends a ReserveProdCountRequest for it. Every outcome is reported
 * through the ResultCallback, as either onDone or onMessage.
 */
package ru.wellalix.restaurant.h.orders;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.network.ReserveProdCountRequest;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.orderedit.ResultCallback;

public final class DbUpdateTask implements Runnable {

    private String server;
    private String user;
    private ResultCallback callback;
    private double amount;
    private String database;

    /**
     * The constructor is private, so instances come only from create.
     */
    private DbUpdateTask() { }

    public static DbUpdateTask create(ResultCallback callback, String server, String user, String database) {
        DbUpdateTask task = new DbUpdateTask();
        task.server = server;
        task.user = user;
        task.database = database;
        // No setter exists, so every request sent by this class carries -1.0 as the amount.
        task.amount = -1.0;
        task.callback = callback;
        return task;
    }

    @Override
    public final void run() {
        RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());

        if (!dao.productExists(database)) {
            callback.onMessage(App.getInstance().getApplicationContext().getString(R.string.err_new_db_update));
        } else {
            // When no count is set, the task reports onDone without contacting the server.
            if (dao.isCountSet(database)) {
                ReserveProdCountRequest request = new ReserveProdCountRequest(App.getInstance().getServerConnection(), server, user, database, amount);
                try {
                    // The result comes back as an Object and is cast to Boolean. Here false means
                    // the request itself supplies the error text.
                    if ((Boolean) request.execute()) {
                        callback.onDone();
                    } else {
                        callback.onMessage(request.getErrorMessage());
                    }
                } catch (RequestException e) {
                    // Any RequestException, whatever its cause, reaches the caller as the generic
                    // server-error string.
                    e.printStackTrace();
                    callback.onMessage(App.getInstance().getApplicationContext().getString(R.string.error_server_err));
                }
            } else {
                callback.onDone();
            }
        }
    }
}
