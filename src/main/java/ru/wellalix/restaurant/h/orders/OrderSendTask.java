/*
 * Sends a list of commands for one order to the server. On success it updates local state and then
 * runs the listener. An empty list skips the request entirely. A lone UNLOCK_ORDER command is sent
 * without the order object and parsed only for errors. Any other list attaches the serialized
 * order and expects an order in reply. After a successful request the returned order is saved, the
 * current menu is reset if it is no longer active, and the order reference and order editor in the
 * session cache are cleared. Failures go to notifier instead.
 */
package ru.wellalix.restaurant.h.orders;

import android.content.Context;

import java.util.List;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.OrderSessionCache;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Menu2;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.network.CommandType;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.k.order.Command;
import ru.wellalix.restaurant.k.order.ErrorResponseParser;
import ru.wellalix.restaurant.k.order.FoodRequest;
import ru.wellalix.restaurant.k.order.FoodRequestBuilder;
import ru.wellalix.restaurant.k.order.OrderResponseParser;
import ru.wellalix.restaurant.k.order.OrderSerializer;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.util.ValueCallback;
import ru.wellalix.restaurant.util.VoidAction;

public final class OrderSendTask implements Runnable {

    /**
     * This DAO is created once per task, while the menu check below creates a separate one.
     */
    private final RestaurantDao database;

    private final Context context;
    private final Selector session;
    private final List commands;
    private final Order2 order;
    private final String token;
    private final ValueCallback notifier;
    private final VoidAction listener;

    public OrderSendTask(Context context, Selector session, List commands, Order2 order, String token, ValueCallback notifier, VoidAction listener) {
        this.context = context;
        this.session = session;
        this.commands = commands;
        this.order = order;
        this.token = token;
        this.database = RestaurantDao.create(DatabaseHelper.getInstance());
        this.notifier = notifier;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // With nothing to send, the listener runs at once. No menu check or cache clearing happens
        // in this case.
        if (commands.isEmpty()) {
            listener.execute();
        } else {
            FoodRequestBuilder builder = new FoodRequestBuilder();
            builder.addUpdate("Order", 3);
            builder.addUnload("Order", String.format("[ObjID] = '%s'", order.getId()));
            builder.addCommands(commands);

            // The command list must hold exactly one command whose type is UNLOCK_ORDER for this
            // branch. For example, UNLOCK_ORDER together with another command takes the else
            // branch and sends the order.
            if (commands.size() == 1 && ((Command)commands.get(0)).getType() == CommandType.UNLOCK_ORDER) {
                builder.setParser(new ErrorResponseParser());
            } else {
                builder.addObject(order);
                builder.addHandler(Order2.class, new OrderSerializer());
                builder.setParser(new OrderResponseParser());
            }

            builder.setConnection(session);
            builder.setPassword(token);

            FoodRequest request = builder.build();

            try {
                // The result may be null, for instance when no order was parsed, so the cast
                // accepts null.
                Order2 result = (Order2) request.execute();
                // Success is decided by hasError alone, so a null result still counts as success.
                if (!request.hasError()) {
                    // Only a non-null result is saved. The menu check, cache clearing and listener
                    // still run when it is null.
                    if (result != null) {
                        database.saveOrder(result);
                        database.getOrder(result.getId());
                    }

                    // проверяем, что текущее меню есть в списке активных,
                    // и сбрасываем его, если это не так
                    List menus = RestaurantDao.create(DatabaseHelper.getInstance()).getActiveMenus(AppPreferences.getInstance().getUserAddId());
                    String menuId = AppPreferences.getInstance().getCurrentMenuId();
                    boolean menuExists = false;
                    // The raw list is cast to List<Menu2>. The search stops at the first menu
                    // whose id equals the stored current id.
                    for (Menu2 m : (List<Menu2>) menus) {
                        if (m.getId().equals(menuId)) {
                            menuExists = true;
                            break;
                        }
                    }
                    if (!menuExists) {
                        AppPreferences.getInstance().setCurrentMenuId("");
                    }

                    // Cached order state is cleared only after a successful send. A failed send
                    // leaves the reference and editor as they were.
                    OrderSessionCache cache = App.getInstance().getSessionSettings();
                    cache.clearOrderRef();
                    cache.clearOrderEditor();

                    // The listener runs last, after the database, preferences and cache have been
                    // updated.
                    listener.execute();
                } else {
                    // A server-side error is reported with the request's own message, and no local
                    // state changes.
                    notifier.accept(request.getErrorMessage());
                }
            } catch (RequestException e) {
                e.printStackTrace();
                // Transport failures become the generic server-error string.
                notifier.accept(context.getString(R.string.error_server_err));
            }
        }
    }
}
