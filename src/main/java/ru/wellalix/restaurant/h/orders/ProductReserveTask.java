/*
 * Reserves or releases product counts on the server for one order. The fields are filled by
 * ProductReserveTaskBuilder. The product pairs are first filtered through the DAO; if none remain,
 * the task reports onDone without any request. Otherwise it sends one RESERVE_PROD_COUNT command
 * per pair, uses a StockChecker as the response parser, and then reports onDone or the checker's
 * message.
 */
package ru.wellalix.restaurant.h.orders;

import android.content.Context;
import android.util.Pair;

import java.util.List;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.network.CommandType;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.k.order.Checker;
import ru.wellalix.restaurant.k.order.Command;
import ru.wellalix.restaurant.k.order.CommandBuilder;
import ru.wellalix.restaurant.k.order.FoodRequest;
import ru.wellalix.restaurant.k.order.FoodRequestBuilder;
import ru.wellalix.restaurant.k.order.StockChecker;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.orderedit.ResultCallback;

public final class ProductReserveTask implements Runnable {

    Context context;
    RestaurantDao database;
    String orderId;
    String orderGuid;
    List       products;
    ResultCallback listener;

    /**
     * The connection is read from App when the task object is created, not when it runs.
     */
    private Selector session = App.getInstance().getServerConnection();

    /**
     * This constructor is package-private and leaves every field unset until the builder assigns
     * them.
     */
    ProductReserveTask() { }

    @Override
    public final void run() {
        // check products

        List filtered = database.filterPairs(products);

        // An empty filtered list ends the task with onDone, and no server call is made.
        if (filtered.isEmpty()) {
            listener.onDone();
        } else {
            FoodRequestBuilder requestBuilder = new FoodRequestBuilder();
            requestBuilder.setConnection(session);
            // orderGuid holds the user password the builder received through setCode.
            requestBuilder.setPassword(orderGuid);
            requestBuilder.addUpdate("Order", 1);

            // Commands are built from the full products list, not from the filtered list.
            for (Object object : products) {
                // first is the product id and second is a Double count, negative for subtracted
                // items. String.valueOf turns 3.0 into "3.0" and -2.0 into "-2.0".
                Pair pair = (Pair) object;

                CommandBuilder cb = new CommandBuilder();
                Command command = cb.setType(CommandType.RESERVE_PROD_COUNT)
                        .addParam("OrderID", orderId)
                        .addParam("ProdID", (String) pair.first)
                        .addParam("Count", String.valueOf(pair.second))
                        .build();
                requestBuilder.addCommand(command);
            }

            // The same checker instance both parses the reply and later supplies the failure
            // message, so both uses must share this object.
            Checker checker = new StockChecker(context, products);
            requestBuilder.setParser(checker);
            FoodRequest request = requestBuilder.build();

            try {
                if ((Boolean) request.execute()) {
                    listener.onDone();
                } else {
                    listener.onMessage(checker.getMessage());
                }
            } catch (RequestException e) {
                // Unlike the other tasks, this one reports exceptions with the no-connection
                // string, and it reports before printing the stack trace.
                listener.onMessage(context.getString(R.string.error_no_server_connection));
                e.printStackTrace();
            }
        }
    }
}
