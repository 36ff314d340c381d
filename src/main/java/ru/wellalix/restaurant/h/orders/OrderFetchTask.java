/*
 * Sends one FoodRequest that updates and unloads a single order, carrying the given product
 * commands and the serialized order, and parses the reply into an Order2. A parsed order is saved
 * to the local database and read back by id. The stored copy then goes to one of three callbacks:
 * errorCallback when nothing was parsed, updateCallback when an order came back but the request
 * still flagged an error, and successCallback otherwise.
 */
package ru.wellalix.restaurant.h.orders;

import android.content.Context;

import java.util.List;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.k.order.FoodRequest;
import ru.wellalix.restaurant.k.order.FoodRequestBuilder;
import ru.wellalix.restaurant.k.order.OrderResponseParser;
import ru.wellalix.restaurant.k.order.OrderSerializer;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.util.PairCallback;
import ru.wellalix.restaurant.util.ValueCallback;

public final class OrderFetchTask implements Runnable {

    /**
     * These are passed unchanged to addCommands, so they are sent as request commands.
     */
    private final List products;
    private final String token;
    private final Context context;
    private final RestaurantDao database;
    private final Order2 order;

    private final ValueCallback successCallback;
    private final PairCallback updateCallback;
    private final ValueCallback errorCallback;

    private final Selector session;

    public OrderFetchTask(Context context, Selector session, List products, String token, Order2 order, ValueCallback successCallback, PairCallback updateCallback, ValueCallback errorCallback) {
        this.context = context;
        this.products = products;
        this.token = token;
        this.order = order;
        this.session = session;
        // The DAO is created when the task is constructed, from the DatabaseHelper singleton.
        this.database = RestaurantDao.create(DatabaseHelper.getInstance());
        this.successCallback = successCallback;
        this.updateCallback = updateCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void run() {

        // The unload filter embeds the order id in quotes. For example, id A1 gives [ObjID] =
        // 'A1'.
        FoodRequest request = new FoodRequestBuilder()
                .addUpdate("Order", 3)
                .addUnload("Order", String.format("[ObjID] = '%s'", order.getId()))
                .addCommands(products)
                .addObject(order)
                .addHandler(Order2.class, new OrderSerializer())
                .setConnection(session)
                .setPassword(token)
                .setParser(new OrderResponseParser())
                .build();

        try {
            Order2 fetchedOrder = (Order2) request.execute();
            // A null result means no order was parsed, and only the request's error message is
            // available.
            if (fetchedOrder == null) {
                errorCallback.accept(request.getErrorMessage());
            } else {
                database.saveOrder(fetchedOrder);
                // The order is saved first and then reloaded by id, so the callbacks receive the
                // stored version. This local variable shadows the order field.
                Order2 order = database.getOrder(fetchedOrder.getId());
                // This is a partial success: an order was parsed but the request also carries an
                // error. Both values go to updateCallback.
                if (request.hasError()) {
                    updateCallback.accept(order, request.getErrorMessage());
                } else {
                    successCallback.accept(order);
                }
            }
        } catch (RequestException e) {
            e.printStackTrace();
            // Transport failures are reported as the generic server-error string rather than the
            // exception text.
            errorCallback.accept(context.getString(R.string.error_server_err));
        }
    }
}
