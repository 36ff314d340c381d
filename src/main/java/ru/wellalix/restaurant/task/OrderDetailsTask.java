/*
 * Gathers everything an order-details screen needs and hands it to a LoadCallback in three pieces:
 * the item list with notes, a customer bundle and a bill bundle. The order comes from the session
 * cache, or is fetched from the server, saved to the database and read back. Cancelled items and
 * modifiers are removed before it is cached. Names then come from the database, and the card,
 * discount and item-note texts come from three server requests. Any failed request stops the
 * remaining lookups and shows a toast. The totals are computed on the main thread from the final
 * item list.
 */
package ru.wellalix.restaurant.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.OrderSessionCache;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.AppConfig;
import ru.wellalix.restaurant.model.Discount;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.model.OrderStatus;
import ru.wellalix.restaurant.network.CardRequest;
import ru.wellalix.restaurant.network.DiscountNamesRequest;
import ru.wellalix.restaurant.network.DiscountRequest;
import ru.wellalix.restaurant.network.OrderFetchRequest;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.util.LoadCallback;

public final class OrderDetailsTask extends AsyncTask<Void, String, Void> {

    private final Context context;
    /**
     * The key used for the cache lookup and the server fetch. The object and area names are looked
     * up by orderId instead.
     */
    private final String orderKey;
    private final LoadCallback listener;
    private final OrderSessionCache appData;
    private final String orderId;

    private Order2 order;
    /**
     * These default to empty strings so the bundles still carry a value when a lookup is skipped
     * or a request fails partway.
     */
    private String waiterName = "";
    private String adminName = "";
    private String cardName = "";
    private String discountName = "";
    private String objectName = "";
    private String areaName = "";
    /**
     * Starts as an empty map so onListLoaded gets a map even when the notes request never runs.
     */
    private Map<String, String> itemNotes = Collections.emptyMap();

    public OrderDetailsTask(Context context, String orderKey, String orderId,
                            LoadCallback listener) {
        this.context = context;
        this.orderKey = orderKey;
        this.listener = listener;
        this.orderId = orderId;
        appData = App.getInstance().getSessionSettings();
    }

    /**
     * Adds each item's total sum plus its children's totals. Children of a type-4 item count only
     * when that item's price is zero. Example: a type-2 item of 10 with a child of 3 gives 13; a
     * type-4 item priced 5 with total 5 and a child of 1 gives 5.
     */
    private static double sumPrices(List<NamedOrderItem> items) {
        double sum = 0;
        for (NamedOrderItem item : items) {
            sum += item.getTotalSum();
            // дочерние позиции учитываются, кроме позиций типа 4 с ненулевой ценой
            if ((item.getType() == 4 && item.getPrice() == 0.0)
                    || (item.getType() != 4)) {
                for (NamedOrderItem modItem : item.getChildren()) {
                    sum += modItem.getTotalSum();
                }
            }
        }
        return sum;
    }

    /**
     * Same child rule as sumPrices, but it sums getAmount() instead of getTotalSum(); its result
     * becomes the "orderTotal" bill entry.
     */
    private static double sumBasePrices(List<NamedOrderItem> items) {
        double sum = 0;
        for (NamedOrderItem item : items) {
            sum += item.getAmount();
            // дочерние позиции учитываются, кроме позиций типа 4 с ненулевой ценой
            if ((item.getType() == 4 && item.getPrice() == 0.0)
                    || (item.getType() != 4)) {
                for (NamedOrderItem modItem : item.getChildren()) {
                    sum += modItem.getAmount();
                }
            }
        }
        return sum;
    }

    /**
     * Collects the discount id of every item that has one, in item order; duplicates are kept. The
     * list is the input of the discount-names request.
     */
    private static List<String> collectComments(List<NamedOrderItem> items) {
        List<String> comments = new LinkedList<>();
        for (NamedOrderItem item : items) {
            if (!TextUtils.isEmpty(item.getDiscountId())) {
                comments.add(item.getDiscountId());
            }
        }
        return comments;
    }

    /**
     * Only top-level items are summed; children's discount sums are not included.
     */
    private static double sumItemDiscounts(List<NamedOrderItem> items) {
        double discount = 0f;
        for (NamedOrderItem item : items) {
            discount += item.getDiscountSum();
        }
        return discount;
    }

    private Void loadOrder() {
        OrderFetchRequest request = new OrderFetchRequest(App.getInstance().getServerConnection(), orderKey);
        RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
        try {
            // A cached order is used as is and skips the fetch, save and cancel filtering below.
            order = appData.getOrder(orderKey);
            if (order == null) {
                Order2 orderFetched = (Order2) request.execute();
                dao.saveOrder(orderFetched);
                // The order is re-read from the database after saving, so the filtering and
                // caching work on the stored copy's item list rather than the fetched object.
                order = dao.getOrder(orderFetched.getId());
                List<NamedOrderItem> items = order.getItemsList();
                // убираем из заказа позиции и их модификаторы со статусом 3
                List<NamedOrderItem> discarded = new ArrayList<>();
                // Reused for each item and cleared after each pass, so it only ever holds the
                // cancelled modifiers of the current item.
                List<NamedOrderItem> modToDiscard = new ArrayList<>();
                for (NamedOrderItem item : items) {
                    for (NamedOrderItem modifier : item.getChildren()) {
                        if (modifier.getStatus() == OrderStatus.CANCELED.getCode()) {
                            modToDiscard.add(modifier);
                        }
                    }
                    item.getChildren().removeAll(modToDiscard);
                    modToDiscard.clear();
                    // A cancelled item is dropped after its modifiers are filtered, and its
                    // remaining children go with it.
                    if (item.getStatus() == OrderStatus.CANCELED.getCode()) {
                        discarded.add(item);
                    }
                }
                items.removeAll(discarded);
                // Caches under the order's own id. Later lookups in this task use orderKey, so the
                // cache is only hit again if the two values are equal.
                appData.setOrderEntry(order.getId(), order);
            }
            if (order != null) {
                waiterName = dao.getNameById(order.getUserAddId());
                adminName = dao.getNameById(order.getPreChkUserId());

                // Each of these server requests can throw, which jumps to the catch and leaves
                // every later field at its default. The card name is kept only when a login is
                // present.
                AppConfig card = (AppConfig) new CardRequest(App.getInstance().getServerConnection(),
                        order.getCardId()).execute();
                if (card != null && !TextUtils.isEmpty(card.getLogin())) {
                    cardName = card.getLogin();
                }

                Discount discount = (Discount) new DiscountRequest(App.getInstance().getServerConnection(),
                        order.getDiscId()).execute();
                if (discount != null && !TextUtils.isEmpty(discount.getName())) {
                    discountName = discount.getName();
                }

                // Uses orderId rather than the order's own object id to find the object and area
                // names.
                objectName = dao.getObjectName(orderId);
                areaName = dao.getAreaNameForObject(orderId);

                List<NamedOrderItem> items = order.getItemsList();
                itemNotes = (Map<String, String>) new DiscountNamesRequest(App.getInstance().getServerConnection(),
                        collectComments(items)).execute();
            }
        } catch (RequestException e) {
            e.printStackTrace();
            // publishProgress hands the message to onProgressUpdate on the main thread. If the
            // order was already set, onPostExecute still runs with whatever names were filled
            // before the failure.
            publishProgress(context.getString(R.string.err_order_isnt_loaded));
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return loadOrder();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Nothing is delivered when no order was found or the fetch failed. The listener then gets
        // no callback at all.
        if (order != null) {
            List<NamedOrderItem> items = order.getItemsList();
            listener.onListLoaded(items, itemNotes);
            Bundle customerArgs = new Bundle();
            customerArgs.putString("organization",
                    AppPreferences.getInstance().getOrganizationName());
            customerArgs.putInt("order", order.getNumber());
            customerArgs.putString("waiter", waiterName);
            customerArgs.putString("admin", adminName);
            customerArgs.putString("table open", order.getDateAdd());
            customerArgs.putString("printed", order.getDatePreChk());
            customerArgs.putString("object", objectName);
            customerArgs.putString("area", areaName);

            listener.onBundleLoaded(customerArgs);

            // The base total uses item amounts and the other total uses item totals; both apply
            // the same type-4 child rule.
            double itemPrice = sumBasePrices(items);
            double withModsPrice = sumPrices(items);

            Bundle billArgs = new Bundle();
            billArgs.putDouble("orderTotal", itemPrice);
            billArgs.putDouble("orderDiscSum", order.getDiscSum());
            billArgs.putDouble("orderTotalSum", withModsPrice);
            billArgs.putDouble("avance", order.getAvansSum());
            billArgs.putString("cardName", cardName);
            billArgs.putDouble("itemsDisc", sumItemDiscounts(items));
            // The amount still due is the total with modifiers minus the advance. Example: 13
            // total and 5 advance gives 8.
            billArgs.putDouble("bill", withModsPrice - order.getAvansSum());
            billArgs.putString("discName", discountName);
            billArgs.putDouble("discVal", order.getDiscVal());
            billArgs.putDouble("discPerc", order.getDiscPerc());

            // The bill bundle is delivered through the listener's onFailed method.
            listener.onFailed(billArgs);
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Shows only the first published value, which is the error message string.
        Toast.makeText(context, values[0], Toast.LENGTH_LONG).show();
    }
}
