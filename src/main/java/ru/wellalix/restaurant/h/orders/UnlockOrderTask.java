/*
 * Sends a list of commands with a password and parses the reply only for errors, with no order
 * update, unload or serialized object. The constructor sets notifier and listener to null. The
 * null checks in run therefore decide whether any callback is reached.
 */
package ru.wellalix.restaurant.h.orders;

import android.content.Context;

import java.util.List;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.k.order.ErrorResponseParser;
import ru.wellalix.restaurant.k.order.FoodRequest;
import ru.wellalix.restaurant.k.order.FoodRequestBuilder;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.util.ValueCallback;
import ru.wellalix.restaurant.util.VoidAction;

public final class UnlockOrderTask implements Runnable {

    private final List commands;
    private final Context context;
    private final ValueCallback notifier;
    private final VoidAction listener;
    private final RestaurantDao database;

    private final Selector session;
    private final String token;
    private final String orderGuid;

    /**
     * orderGuid is stored but not read by run.
     */
    public UnlockOrderTask(Context context, Selector session, List commands, String orderGuid, String token) {
        this.context = context;
        this.session = session;
        this.commands = commands;
        this.orderGuid = orderGuid;
        this.token = token;
        this.database = RestaurantDao.create(DatabaseHelper.getInstance());
        this.notifier = null;
        this.listener = null;
    }

    @Override
    public final void run() {
        // An empty command list sends no request.
        if (commands.isEmpty()) {
            if (listener != null) {
                listener.execute();
            }
        } else {
            FoodRequestBuilder builder = new FoodRequestBuilder();
            builder.addCommands(commands);
            // The ErrorResponseParser means the reply is read only for errors, and the return
            // value of execute is ignored below.
            builder.setParser(new ErrorResponseParser());
            builder.setConnection(session);

            builder.setPassword(token);
            FoodRequest request = builder.build();

            try {
                request.execute();
                // Success or failure is decided only by hasError after execute.
                if (request.hasError()) {
                    if (notifier != null) {
                        notifier.accept(request.getErrorMessage());
                    }
                } else {
                    if (listener != null) {
                        listener.execute();
                    }
                }
            } catch (RequestException e) {
                // The exception is printed before any notification, whether or not a notifier is
                // present.
                e.printStackTrace();

                if (notifier != null) {
                    notifier.accept(context.getString(R.string.error_server_err));
                }
            }
        }
    }
}
