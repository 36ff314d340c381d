/*
 * Adds a clicked menu entry to an order, either as a new item or by raising the count of a
 * matching item, but only after the server reserves its stock. addPosition fills a NamedOrderItem
 * from the clicked entry and its product, works out a cost price, may merge it with an existing
 * item or merge its mods, and passes the change to reserveAndAdd as an action. reserveAndAdd runs
 * that action only on a full reservation; otherwise it stores a Step in pendingState for a later
 * retry. view, menu and order must be set before use, as OrderEditorBuilder does.
 */
package ru.wellalix.restaurant.h.reservation;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Pair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.MenuItem2;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.model.OrderItem;
import ru.wellalix.restaurant.model.OrderStatus;
import ru.wellalix.restaurant.model.PaymentDetail;
import ru.wellalix.restaurant.model.Product;
import ru.wellalix.restaurant.network.RequestErrorType;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.network.ReserveRequest;
import ru.wellalix.restaurant.util.CommonUtils;
import ru.wellalix.restaurant.util.PriceCalculator;
import ru.wellalix.restaurant.util.TimeUtils;
import ru.wellalix.restaurant.util.VoidAction;

public final class OrderEditor {

    OrderEditor() {}

    /**
     * Row index given to new items, and the course an existing item must share to be merged with
     * one.
     */
    int courseNumber = 0;
    /**
     * Stored on each new item as its time added.
     */
    long time = 0;

    OrderView view;
    RestaurantDao menu;
    Order2 order;

    /**
     * Step left by the last reservation that did not complete, so the caller can run it again;
     * each failure path replaces it.
     */
    Step pendingState = null;

    /**
     * Parses item dateAdd strings in compareByDate and parses, using the system locale.
     */
    private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS",
            Resources.getSystem().getConfiguration().locale);

    /**
     * Runs afterSuccess and then view.onSuccess only on a full reservation; the position feeds the
     * messages and any retry step left in pendingState.
     */
    private void reserveAndAdd(final Product product,
                               NamedOrderItem position,
                               final VoidAction afterSuccess) {
        // A weight of -1 skips the server and succeeds at once.
        if (product.getWeight() != -1) {
            // The amount -1 is sent, and the reply must carry -1 back to count as reserved in
            // full.
            List<Pair<String, Double>> paymentItems =
                    Collections.singletonList(Pair.create(product.getId(), -1d));
            ReserveRequest request = new ReserveRequest(App.getInstance().getServerConnection(),
                    order.getId(), paymentItems);
            try {
                if ((Boolean) request.execute()) {
                    List<PaymentDetail> reserved = request.getReservedItems();
                    // One product was sent, so any reply size other than one is treated as a
                    // failed reservation.
                    if (reserved.size() == 1) {
                        PaymentDetail remains = reserved.get(0);
                        if (remains.getAmount() == -1.0) {
                            afterSuccess.execute();
                            view.onSuccess();
                        } else {
                            // The message is built from the position's name and count and the
                            // reply's paid value; afterSuccess is not run.
                            view.showMessage(String.format(App.getInstance()
                                            .getString(R.string.err_not_enough_product),
                                    position.getProductName(), position.getCount(),
                                    remains.getPaid()));
                            // ReserveAllState later reserves only the position's children that
                            // have a row product id.
                            pendingState = new ReserveAllState(position, view, this);
                        }
                    } else {
                        view.showMessage(String.format(App.getInstance()
                                .getString(R.string.reserve_error), position.getProductName()));
                        pendingState = new ReserveAllState(position, view, this);
                    }
                } else {
                    // A false result from the server also leaves a ReserveAllState.
                    pendingState = new ReserveAllState(position, view, this);
                    view.showError(request.getError());
                }
            } catch (RequestException e) {
                e.printStackTrace();
                String message;
                // Connection errors show a localized text; other types show the exception's own
                // message.
                if (e.getType() == RequestErrorType.CONNECTION) {
                    message = App.getInstance().getString(R.string.server_connection_error);
                } else {
                    message = e.getMessage();
                }
                view.showWarning(message);
                // Only a thrown request leaves ReserveAttemptState, which repeats the whole
                // product reservation.
                pendingState = new ReserveAttemptState(position, view, this);
            }
        } else {
            afterSuccess.execute();
            view.onSuccess();
        }
    }

    /**
     * Returns with no change when the entry is stopped, a printable product's price from the view
     * is NaN or negative, the view's count is negative, or findPosition returns 1.
     */
    public final void addPosition(MenuItem2 clicked) {
        if (clicked.isStopped()) {
            view.showError(String.format(App.getInstance()
                    .getString(R.string.stop_list_poistion), clicked.getName()));
            return;
        }
        AddContext context = new AddContext();
        Product item = menu.getProduct(clicked.getProdId());
        // A printable product takes its price from the view, written into the clicked entry itself
        // before it is copied onto the item.
        if (item.isPrintable()) {
            double price = view.getTotal();
            if (!Double.isNaN(price) && price >= 0) {
                clicked.setPrice(price);
            } else return;
        }
        int quantity;
        // The view is asked only for orders of more than one seat when the user rights contain
        // "226"; otherwise 1. This value becomes the item's priority, while its count stays 1.
        if (order.getSeats() > 1 && AppPreferences.getInstance().getUserRights().contains("226")) {
            quantity = view.getCount();
        } else {
            quantity = 1;
        }
        // Zero passes; only a negative value cancels.
        if (quantity < 0) {
            return;
        }
        context.order = order;
        context.item = item;
        context.position = clicked;
        context.menu = menu;
        context.quantity = quantity;
        context.course = courseNumber;
        context.time = time;
        boolean hasMods = context.menu.hasProdMods(context.item.getId());
        final NamedOrderItem position = new NamedOrderItem();
        position.setId(CommonUtils.newGuid());
        position.setDateAdd(TimeUtils.currentTimestamp());
        position.setCount(1);
        position.setDone(false);
        position.setLater(0);
        position.setMenuId(context.position.getMenuId());
        position.setModId("");
        position.setParentId("");
        position.setRowIndex(context.course);
        position.setTimeAdded(context.time);
        position.setPrice(context.position.getPrice());
        position.setProdId(context.position.getProdId());
        position.setStatus(OrderStatus.NEW.getCode());
        position.setOrderId(context.order.getId());
        position.setProductName(context.position.getName());
        position.setHasMods(hasMods);
        // Computed after count and price are set on the position.
        position.setTotalSum(PriceCalculator.computeOrderTotal(position));
        // Product fields go onto item fields of other names, such as isTaxable to decEnabled and
        // getStock to type; keep these pairs as written.
        position.setDecEnabled(context.item.isTaxable());
        position.setIsWeight(context.item.isFavorite());
        position.setType(context.item.getStock());
        position.setTableNumber(context.item.getBarcode());
        position.setMinMods(context.item.getQuantity());
        position.setMaxMods(context.item.getSortIndex());
        // without an own base price the cost comes from the first ancestor that has one
        double costPrice = 0;
        // An available product uses its base price as cost; otherwise the base price is a percent
        // of the item price, e.g. price 200 and base 30 give 200 * 30 / 100 = 60.
        if (!(context.item.getBasePrice() > 0)) {
            String desc = context.item.getDescription();
            boolean found = false;
            // The description is read as the next product id; the walk stops at an empty id, an
            // unknown product or the first positive base price, leaving cost 0 if none is found.
            while (!(TextUtils.isEmpty(desc) || found)) {
                Product extra = context.menu.getProduct(desc);
                if (extra != null) {
                    if (extra.getBasePrice() > 0) {
                        found = true;
                        if (extra.isAvailable()) {
                            costPrice = extra.getBasePrice();
                        } else {
                            costPrice = context.position.getPrice() * extra.getBasePrice() / 100;
                        }
                    } else {
                        desc = extra.getDescription();
                    }
                } else break;
            }
        } else {
            if (context.item.isAvailable()) {
                costPrice = context.item.getBasePrice();
            } else {
                costPrice = context.position.getPrice() * context.item.getBasePrice() / 100;
            }
        }
        position.setCostPrice(costPrice);
        position.setPriority(context.quantity);

        // A new DAO instance, separate from menu, answers the mods questions below.
        RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
        boolean modsNeeded = dao.hasProdMods(clicked.getProdId());
        // Merging needs the grouping setting on, no mods and a product that is not printable.
        if (AppPreferences.getInstance().isGroupSimilarDishes() &&
                !modsNeeded && !item.isPrintable()) {
            OrderItem combinee = null;
            // Takes the first item with the same product, status 1, the same course and the same
            // priority, that is the same quantity.
            for (OrderItem position2: order.getItemsList()) {
                if (position2.getProdId().equals(clicked.getProdId()) &&
                        position2.getStatus() == 1 &&
                        position2.getRowIndex() == courseNumber &&
                        position2.getPriority() == quantity) {
                    combinee = position2;
                    break;
                }
            }
            if (combinee != null) {
                final OrderItem finalCombinee = combinee;
                // The new position is dropped; after reservation the match's count rises by one
                // and its total becomes count * price, e.g. count 2 at 150 becomes 3 and 450.
                reserveAndAdd(item, position, () -> {
                    finalCombinee.setCount(finalCombinee.getCount() + 1d);
                    finalCombinee.setTotalSum(finalCombinee.getCount() * finalCombinee.getPrice());
                });
                return;
            }
        }

        // When a mod choice is needed the view decides; a result of 1 ends the add with nothing
        // reserved.
        if (dao.needsModChoice(item.getId())) {
            if (view.findPosition(position) == 1) {
                return;
            } else {
                List<NamedOrderItem> mods = position.getChildren();
                if (AppPreferences.getInstance().isGroupSimilarDishes()) {
                    List<NamedOrderItem> grouped = new ArrayList<>();
                    // Mods with the same mod id fold into the first kept one, adding counts and
                    // setting total to count * price, e.g. two mods of count 1 at 20 give one of
                    // count 2 and total 40.
                    for (NamedOrderItem mod : mods) {
                        boolean updated = false;
                        for (NamedOrderItem group : grouped) {
                            if (group.getMod().getId().equals(mod.getMod().getId())) {
                                group.setCount(group.getCount() + mod.getCount());
                                group.setTotalSum(group.getCount() * group.getPrice());
                                updated = true;
                            }
                        }
                        if (!updated) {
                            grouped.add(mod);
                        }
                    }
                    position.setChildren(grouped);
                }
            }
        }
        // The item is added and the list re-sorted by course and date only once reservation
        // succeeds.
        reserveAndAdd(item, position, () -> {
            List<NamedOrderItem> items = order.getItemsList();
            items.add(position);
            Collections.sort(items, timeComparator);
        });
    }

    /**
     * Orders by course first. Within a course, it orders by the parsed dateAdd. An item whose date
     * fails to parse sorts before one with a parsed date; two such items are equal.
     */
    static int compareByDate(NamedOrderItem o1, NamedOrderItem o2) {
        // Different courses compare by row index alone, e.g. course 1 sorts before course 2
        // whatever the dates.
        if (o1.getRowIndex() == o2.getRowIndex()) {
            try {
                Date date1 = dateFormat.parse(o1.getDateAdd());
                Date date2 = dateFormat.parse(o2.getDateAdd());
                return date1.before(date2) ? -1 : date2.before(date1) ? 1 : 0;
            } catch (ParseException e) {
                e.printStackTrace();
                // Each date is parsed again to see which failed, e.g. o1 failed and o2 parsed give
                // 0 - 1 = -1.
                return (parses(o1) ? 1 : 0) - (parses(o2) ? 1 : 0);
            }
        }
        return o1.getRowIndex() - o2.getRowIndex();
    }

    private static boolean parses(NamedOrderItem item) {
        try {
            dateFormat.parse(item.getDateAdd());
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Raw comparator used to re-sort the order's item list; each element is cast to
     * NamedOrderItem.
     */
    public final static Comparator timeComparator =
            (o1, o2) -> compareByDate((NamedOrderItem) o1, (NamedOrderItem) o2);
}
