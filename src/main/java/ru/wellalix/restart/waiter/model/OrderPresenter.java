/*
 * Keeps one restaurant order in memory while it is edited, and keeps its total, its state, the
 * server copy and the reservation queue in step with it. fromArguments builds the order from
 * Bundle extras: a fast-food order, a new table order, or one loaded from the local database. It
 * then registers the handlers made in the constructor with the per-order ReserveManager and
 * computes the initial state, total and ready count. Editing methods change the item list, queue
 * reservation packages through syncState and orderSync, recompute totalSum and orderState, notify
 * viewListeners, and update dirtyFlag and sendState. sendOrder, sendToKitchen and closeOrder send
 * the order with commands in a FoodRequest, then store and reload the server reply through
 * RestaurantDao. setNotifier must be called before addMenuItem or a clean kitchen send, since both
 * use notifier without a null check.
 */
package ru.wellalix.restart.waiter.model;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import ru.wellalix.restart.utils.StringUtils;
import ru.wellalix.restart.waiter.event.ObservableValue;
import ru.wellalix.restart.waiter.event.ValueListener;
import ru.wellalix.restart.waiter.menu.MenuOperation;
import ru.wellalix.restart.waiter.menu.OperationHistory;
import ru.wellalix.restart.waiter.reserve.PackageFactory;
import ru.wellalix.restart.waiter.reserve.ReserveChangeHandler;
import ru.wellalix.restart.waiter.reserve.ReserveCompletedListener;
import ru.wellalix.restart.waiter.reserve.ReserveFailureListener;
import ru.wellalix.restart.waiter.reserve.ReserveFailureObserver;
import ru.wellalix.restart.waiter.reserve.ReserveKind;
import ru.wellalix.restart.waiter.reserve.ReserveManager;
import ru.wellalix.restart.waiter.reserve.ReservePackage;
import ru.wellalix.restart.waiter.reserve.ReserveFailure;
import ru.wellalix.restart.waiter.reserve.ReserveFailureCause;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.AppConfig;
import ru.wellalix.restaurant.model.AreaObject;
import ru.wellalix.restaurant.model.Menu2;
import ru.wellalix.restaurant.model.MenuNode;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.model.OrderItem;
import ru.wellalix.restaurant.model.OrderStatus2;
import ru.wellalix.restaurant.model.Product;
import ru.wellalix.restaurant.model.ServiceType;
import ru.wellalix.restaurant.network.CardRequest;
import ru.wellalix.restaurant.network.CommandType;
import ru.wellalix.restaurant.network.RequestErrorType;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.network.SoapRequest;
import ru.wellalix.restaurant.k.order.Command;
import ru.wellalix.restaurant.k.order.ErrorResponseParser;
import ru.wellalix.restaurant.k.order.FoodRequest;
import ru.wellalix.restaurant.k.order.FoodRequestBuilder;
import ru.wellalix.restaurant.k.order.OrderResponseParser;
import ru.wellalix.restaurant.k.order.OrderSerializer;
import ru.wellalix.restaurant.util.TimeUtils;

public final class OrderPresenter {
    /**
     * Признак изменения заказа
     */
    private int dirtyFlag = 0;
    /**
     * Send status, with four values seen here: 2 on creation and after each server reply, -1 for
     * orders created as new or fast-food, and 0 or 1 as set by updateSendState. Callers read it
     * through getSendState.
     */
    private int sendState = 2;
    //region Вспомогательные переменные
    private ReserveFailureObserver changeListener;
    /**
     * Reservation callbacks, built in the constructor around this presenter and registered with
     * orderSync in fromArguments: one each for the NEW, COUNT_CHANGE and REMOVE kinds, plus a
     * failure listener, a failure observer and a completion listener.
     */
    private ReserveChangeHandler countChangeListener;
    private ReserveChangeHandler newItemListener;
    private ReserveChangeHandler removeListener;
    private ReserveFailureListener itemListener;
    private ReserveCompletedListener statusListener;
    //endregion
    //region Observables
    /**
     * Итоговая сумма позиций заказа (без удаленных)
     */
    private ObservableValue totalSum;
    /**
     * Discount sum of the order, filled once from getDiscSum in fromArguments and not changed
     * afterwards by this class.
     */
    private ObservableValue paid;
    /**
     * Текущий статус заказа/блюд
     */
    private ObservableValue orderState;
    //endregion
    private OperationHistory notifier;
    /**
     * Optional callback. When it is set and a saved server reply cannot be read back from the
     * database, the send completes it and skips the rest of the reply.
     */
    private Completable navigator;
    /**
     * Заказ, обрабатываемый данным объектом
     */
    Order2 order;
    /**
     * Customer loaded from the order's card id; setCustomer writes its getBaseUrl value back as
     * the card id.
     */
    private AppConfig customer;
    /**
     * Area found by id at creation; null when no id was available, and getAreaName then returns
     * null.
     */
    private AreaObject areaObject;
    /**
     * Local database access, used to save server replies, reload orders and look up products and
     * modifier rules.
     */
    private RestaurantDao repository;
    /**
     * Слушатели изменений заказа
     */
    Collection<OrderListener> viewListeners;
    /**
     * Слушатели смены клиента заказа
     */
    private Collection<ItemChangeListener> summaryListeners;
    /**
     * Per-order reservation queue fetched by order id; every send drains it and checks it for
     * failures first.
     */
    private ReserveManager orderSync;
    /**
     * Builds the new, count change, change and remove packages, and decides through needsReserve
     * whether an item takes part in reservation at all.
     */
    private PackageFactory syncState;
    /**
     * Course bookkeeping for the order: current course, per-course durations, and which courses
     * are ready, served or marked.
     */
    private CourseController seating;
    /**
     * Количество готовых блюд в заказе
     */
    private int readyCount;

    /**
     * Private, so instances come only from fromArguments, which fills order, areaObject, seating
     * and orderSync after this runs. The observables start at zero and NEW, and each reserve
     * handler is created with a reference back to this presenter.
     */
    private OrderPresenter() {
        totalSum = new ObservableValue(0d);
        paid = new ObservableValue(0d);
        orderState = new ObservableValue(OrderItemState.NEW);
        repository = RestaurantDao.forHelper(DatabaseHelper.getInstance());
        // Copy-on-write list: notification loops walk a snapshot, so a listener may register or
        // unregister during a callback without a ConcurrentModificationException.
        viewListeners = new CopyOnWriteArrayList<>();
        // A set, so adding the same total listener twice keeps one entry.
        summaryListeners = new CopyOnWriteArraySet<>();
        readyCount = 0;
        changeListener = SessionStartHandler.create(this);
        countChangeListener = SessionUpdateHandler.create(this);
        newItemListener = SessionCloseHandler.create(this);
        removeListener = SessionErrorHandler.create(this);
        itemListener = FailedReserveForwarder.create(this);
        statusListener = CompletedReserveForwarder.create(this);
    }

    /**
     * Builds the presenter in a fixed order: pick or load the order, look up its area, derive
     * state and totals, create the course controller, hook up reservations, then load the
     * customer. ARG_FAST_FOOD is checked before ARG_IS_NEW, so a bundle with both yields a
     * fast-food order. With neither flag, ARG_ORDER_ID must name an order stored locally.
     */
    public static OrderPresenter fromArguments(Bundle extras) {
        OrderPresenter presenter = new OrderPresenter();
        Order2 order;
        AreaObject area = null;
        String id = extras.getString("ARG_AREA_OBJECT_ID");
        AppPreferences prefs = AppPreferences.getInstance();
        // Fast-food orders get one seat, an empty object id, course ordering off and an empty item
        // list; the area id is still taken from the bundle.
        if (extras.getBoolean("ARG_FAST_FOOD")) {
            order = new Order2();
            order.setActive(true);
            order.setId(extras.getString("ARG_ORDER_ID"));
            order.setOrderType(ServiceType.FASTFOOD);
            order.setSeats(1);
            order.setFlagged(false);
            order.setObjectId("");
            order.setUserAddId(prefs.getUserAddId());
            order.setItemsList(new ArrayList<>());
            order.setDateAdd(TimeUtils.currentTimestamp());
        } else if (extras.getBoolean("ARG_IS_NEW")) {
            order = new Order2();
            order.setActive(true);
            order.setId(extras.getString("ARG_ORDER_ID"));
            order.setOrderType(ServiceType.WAITER);
            // Table orders take this flag from the course-ordering preference, and isOrderLocked
            // later reports it.
            order.setFlagged(prefs.isCourseOrderingEnabled());
            order.setObjectId(extras.getString("ARG_AREA_OBJECT_ID"));
            order.setSeats(extras.getInt("ARG_GUEST_COUNT"));
            order.setUserAddId(prefs.getUserAddId());
            order.setItemsList(new ArrayList<>());
            order.setDateAdd(TimeUtils.currentTimestamp());

        } else {
            // Existing order: the area id from the bundle is replaced by the one stored on the
            // order.
            order = RestaurantDao.forHelper(DatabaseHelper.getInstance())
                    .getOrder(extras.getString("ARG_ORDER_ID"));
            id = order.getObjectId();
        }

        // Area lookup runs only when an id exists; a null id leaves areaObject null.
        if (id != null) {
            area = RestaurantDao.forHelper(DatabaseHelper.getInstance()).getObject(id);
        }

        presenter.order = order;
        presenter.areaObject = area;
        // State and total read presenter.order, so they can only run after it is assigned.
        presenter.updateOrderState();
        presenter.recalculateTotal();
        presenter.paid.setValue(order.getDiscSum());
        presenter.seating = new CourseController(order);
        // Freshly created orders start at -1, so their first edit moves sendState to 0 instead of
        // 1; loaded orders keep 2.
        if (extras.getBoolean("ARG_IS_NEW") || extras.getBoolean("ARG_FAST_FOOD")) {
            presenter.sendState = -1;
        }

        // The manager is fetched for this order id and started before the handlers are registered,
        // and every later edit may queue packages on it.
        presenter.orderSync = ReserveManager.getInstance(order.getId());
        presenter.syncState = presenter.orderSync.getPackageFactory();
        presenter.orderSync.start();
        presenter.orderSync.addFailureListener(presenter.itemListener);
        presenter.orderSync.registerHandler(ReserveKind.NEW, presenter.newItemListener);
        presenter.orderSync.registerHandler(ReserveKind.COUNT_CHANGE, presenter.countChangeListener);
        presenter.orderSync.registerHandler(ReserveKind.REMOVE, presenter.removeListener);
        presenter.orderSync.addFailureObserver(presenter.changeListener);
        presenter.orderSync.addCompletedListener(presenter.statusListener);

        // A non-empty card id triggers a blocking CardRequest; a RequestException is printed and
        // the presenter is returned without a customer. setCustomer also calls updateSendState and
        // sets dirtyFlag, so a loaded order with a card leaves here with sendState 1.
        if (!StringUtils.isNullOrEmpty(presenter.order.getCardId())) {
            CardRequest req = new CardRequest(App.getInstance().getServerConnection(), presenter.order.getCardId());
            try {
                Object result = req.execute();
                presenter.setCustomer((AppConfig) result);
            } catch (RequestException e) {
                e.printStackTrace();
            }
        }
        // Ready count is computed last, from the final item list; after this only serveReadyItems
        // and voidItem change it.
        presenter.countReadyItems();
        return presenter;
    }

    /**
     * Counts the ranges whose getMax is nonzero; the PRINTED branch of sendOrder uses this count
     * to decide whether to ask which course the precheck is for.
     */
    private static int countSeatsUsed(List<Range> seats) {
        int count = 0;
        for (Range range : seats) {
            if (range.getMax() != 0) {
                count += 1;
            }
        }
        return count;
    }

    // Обработчики результатов резервирования, вызываются слушателями, созданными в конструкторе

    static void onReserveSucceeded(OrderPresenter presenter, ReservePackage result) {
        // Looks the item up by the package's order item id and ignores results with no matching
        // item. On a match it clears the failure flag, stores the package id, and calls
        // onSeatAdded on each view listener.
        List<NamedOrderItem> items = presenter.order.getItemsList();
        int index = SeatFinder.indexOfId(items, result.getOrderItemId());
        if (index != -1) {
            NamedOrderItem item = items.get(index);
            item.setReservationFailed(false);
            item.setReservePackageId(result.getId());
            for (OrderListener listener : presenter.viewListeners) {
                listener.onSeatAdded(item);
            }
        }
    }

    /**
     * An applied package's item replaces its equal entry in the list through updateItem.
     */
    static void onPackageApplied(OrderPresenter presenter, ReservePackage pack) {
        presenter.updateItem(pack.getOrderItem());
    }

    /**
     * Marks the item failed and sets its package id to -1 so the view can show it. The failure's
     * item id is expected to be in the list, because the looked-up index is used directly.
     */
    static void onReserveFailed(OrderPresenter presenter, ReserveFailure result) {
        List<NamedOrderItem> items = presenter.order.getItemsList();
        NamedOrderItem item = items.get(SeatFinder.indexOfId(items, result.getOrderItemId()));
        item.setReservationFailed(true);
        item.setReservePackageId(-1);
        presenter.notifyItemUpdated(item);
    }

    /**
     * Confirmed removal: the matching entry goes through removeNewItem, which drops it only when
     * its status is 1.
     */
    static void onPackageRemoved(OrderPresenter presenter, ReservePackage pack) {
        List<NamedOrderItem> items = presenter.order.getItemsList();
        presenter.removeNewItem(items.get(SeatFinder.indexOfId(items, pack.getOrderItemId())));
    }

    /**
     * Same path as onPackageApplied: the package's item replaces its equal entry.
     */
    static void onPackageUpdated(OrderPresenter presenter, ReservePackage pack) {
        presenter.updateItem(pack.getOrderItem());
    }

    static void onPackageFailed(OrderPresenter presenter, ReserveFailure pack) {
        // Only failures for lack of stock (RESERVES) reset the item; server failures leave it as is.
        if (pack.getFailureCause() == ReserveFailureCause.RESERVES) {
            List<NamedOrderItem> items = presenter.order.getItemsList();
            NamedOrderItem item = items.get(SeatFinder.indexOfId(items, pack.getOrderItemId()));
            item.setReservationFailed(true);
            item.setReservePackageId(-1);
            presenter.notifyItemUpdated(item);
        }
    }

    /**
     * Whole-list notification, used when an item moves to another course and after server replies.
     */
    private void notifyListChanged(List list) {
        for (OrderListener listener : viewListeners) {
            listener.onListChanged(list);
        }
    }

    /**
     * Single-item refresh through onSeatAdded, the same callback that notifyItemUpdated uses.
     */
    private void notifyItemRefreshed(NamedOrderItem item) {
        for(OrderListener listener : viewListeners) {
            listener.onSeatAdded(item);
        }
    }

    /**
     * Physically removes an item from the list, but only when its status is 1, the value
     * hasNewItems treats as not yet printed; any other status leaves the list unchanged. Total and
     * state are recomputed before listeners get onSeatUpdated with the removed item.
     */
    void removeNewItem(NamedOrderItem item) {
        if (item.getStatus() == 1) {
            List<NamedOrderItem> items = order.getItemsList();
            int index = items.indexOf(item);
            items.remove(index);
            recalculateTotal();
            updateOrderState();
            for(OrderListener listener : viewListeners) {
                listener.onSeatUpdated(item);
            }
            dirtyFlag = 1;
            updateSendState();
        }
    }

    /**
     * Замена одного {@link NamedOrderItem} на другой на том же месте в списке.
     * @param item новый элемент
     */
    final void updateItem(NamedOrderItem item) {
        // Finds the slot by equals, so the new item must compare equal to the one it replaces; the
        // old entry is kept only to compare row indices. A changed row marks the new row done in
        // seating and refreshes the whole list; otherwise only this item is refreshed.
        List<NamedOrderItem> items = order.getItemsList();
        int index = items.indexOf(item);
        NamedOrderItem old = items.get(index);
        items.remove(index);
        items.add(index, item);
        if (old.getRowIndex() != item.getRowIndex()) {
            seating.markDone(item.getRowIndex());
            notifyListChanged(items);
        } else {
            int newIndex = items.indexOf(item);
            notifyItemRefreshed(item);
        }
        dirtyFlag = 1;
        updateSendState();
    }

    /**
     * Per-item notification sent after count, status or reservation changes.
     */
    final void notifyItemUpdated(NamedOrderItem item) {
        for(OrderListener listener : viewListeners) {
            listener.onSeatAdded(item);
        }
    }

    /**
     * Returns the value last stored by recalculateTotal.
     */
    public final Double getTotal() {
        return (Double)totalSum.getValue();
    }

    public final List getItems() {
        return order.getItemsList();
    }

    public final String getAreaName() {
        return areaObject == null ? null : areaObject.getName();
    }

    /**
     * Sums getTotalWithChildren over items whose status is not 3, the deleted value. Example:
     * items worth 100 with status 1, 50 with status 3 and 30 with status 5 give 130.
     */
    private void recalculateTotal() {
        double sum = 0;
        for(NamedOrderItem item : order.getItemsList()) {
            if (item.getStatus() != 3) {
                sum += item.getTotalWithChildren();
            }
        }
        totalSum.setValue(sum);
    }

    /**
     * Derives the order state. It is PRECHECKED when the order status is PRECHECK; otherwise it
     * comes from the non-deleted items, where status 1 counts as new and any other status as old.
     */
    private void updateOrderState() {
        OrderItemState state = OrderItemState.NEW;
        if (order == null) {
            state = OrderItemState.NEW;
        } else if (order.getStatus() == OrderStatus2.PRECHECK) {
            state = OrderItemState.PRECHECKED;
        } else {
            boolean existNew = false;
            boolean existOld = false;
            for (NamedOrderItem item : order.getItemsList()) {
                if (item.getStatus() != 3) {
                    if (item.getStatus() == 1) {
                        existNew = true;
                    } else {
                        existOld = true;
                    }
                }
            }
            // Only new items give NEW, only old items give PRINTED, both kinds give
            // READY_FOR_PRINT, and no live items keep the initial NEW. Example: one status-1 item
            // and one status-5 item give READY_FOR_PRINT.
            if (!(!existNew || existOld)) {
                state = OrderItemState.NEW;
            } else {
                if (!(existNew || !existOld)) {
                    state = OrderItemState.PRINTED;
                } else {
                    if (existNew) {
                        state = OrderItemState.READY_FOR_PRINT;
                    }
                }
            }
        }
        orderState.setValue(state);
    }

    /**
     * Counts top-level items with status 5; children are not counted.
     */
    private void countReadyItems() {
        readyCount = 0;
        for (NamedOrderItem item : order.getItemsList()) {
            if (item.getStatus() == 5) {
                readyCount++;
            }
        }
    }

    /**
     * Returns the order's number field, which isEmpty also tests against zero.
     */
    public final int getItemCount() {
        return order.getNumber();
    }

    /**
     * Проверка на наличие новых элементов заказа
     * @return есть элементы, которые необходимо напечатать
     */
    private boolean hasNewItems() {
        // Stops at the first status-1 item; deleted items carry status 3 and never count.
        boolean hasNew = false;
        for (OrderItem item : order.getItemsList()) {
            if (item.getStatus() == 1) {
                hasNew = true;
                break;
            }
        }
        return hasNew;
    }

    /**
     * Full refresh, sent once no ready items remain after serving or voiding.
     */
    private void notifyListenersRefresh() {
        for (OrderListener listener : viewListeners) {
            listener.onRefresh();
        }
    }

    public final void resetSeating() {
        seating.advance();
    }

    public final void setNotifier(OperationHistory notifier) {
        this.notifier = notifier;
    }

    /**
     * Moves sendState after an edit: -1 becomes 0, 0 stays 0, and 1 or 2 become 1. Example: a new
     * order goes from -1 to 0 on its first edit and stays at 0 until a send reply sets 2; the next
     * edit after that gives 1.
     */
    private void updateSendState() {
        if (sendState == -1) {
            sendState = 0;
        } else {
            if (sendState != 0) {
                sendState = 1;
            }
        }
    }

    /**
     * Sets the current course; addMenuItem builds new items with it and groups similar dishes by
     * it.
     */
    public final void selectSeat(int seatNumber) {
        seating.setCurrentCourse(seatNumber);
    }

    /**
     * Stores a duration for the course and counts as an edit for sendState, but leaves dirtyFlag
     * unchanged.
     */
    public final void assignSeat(int seatNumber, int minutes) {
        seating.setDuration(seatNumber, minutes);
        updateSendState();
    }

    public final OrderItemState getOrderState() { return (OrderItemState)orderState.getValue(); }

    /**
     * Отправка заказа на сервер в зависимости от его текущего статуса
     */
    public final void sendOrder(ModifierRequest checkOutWriter, final ItemFinder seatSelector) {
        // Branches on the state captured on entry. Each network branch sends an Order update, an
        // unload filtered by the order id, and the serialized order. On a reply it saves the
        // reply, reloads it and recalculates from the stored copy.
        OrderItemState prevState = (OrderItemState) orderState.getValue();
        // Fast-food path: reservations are drained before the item check, so the queue is flushed
        // even when the call then fails for having no new items.
        if ((prevState == OrderItemState.NEW) && isFastFood()) {
            boolean result = orderSync.drainAndCheckFailures();
            if (!hasNewItems()) {
                checkOutWriter.onError(App.getInstance().getString(R.string.no_positions_fore_fastfood));
            } else if (!result) {
                checkOutWriter.onError(App.getInstance().getString(R.string.reservation_error));
            } else {
                // Applies reserved stock and recalculates on the server; fast-food sends no print
                // command.
                List<Command> commands = new ArrayList<>(2);
                commands.add(Command.createApplyOrderReserved(order.getId()));
                commands.add(Command.createRecalc(order.getId()));
                FoodRequest request = new FoodRequestBuilder()
                        .addUpdate("Order", 3)
                        .addUnload("Order",
                                String.format("[ObjID] = '%s'", order.getId()))
                        .addCommands(commands)
                        .addObject(order)
                        .addHandler(Order2.class, new OrderSerializer())
                        .setConnection(App.getInstance().getServerConnection())
                        .setPassword(AppPreferences.getInstance().getUserPassword())
                        .setParser(new OrderResponseParser())
                        .build();
                try {
                    Order2 response = (Order2) request.execute();
                    if (response == null) {
                        checkOutWriter.onError(request.getErrorMessage());
                    } else {
                        // Any non-null reply counts as sent, even one whose error is later
                        // reported only as a warning.
                        sendState = 2;
                        repository.saveOrder(response);
                        // Reloads from the database. When nothing can be read back and a navigator
                        // is set, the navigator is completed and the rest of the reply is skipped.
                        Order2 part = repository.getOrder(response.getId());
                        if (part != null) {
                            order = part;
                        } else {
                            if (navigator != null) {
                                navigator.complete();
                                return;
                            }
                        }
                        updateOrderState();
                        recalculateTotal();
                        // The second reload feeds the course controller and becomes the current
                        // order, and total and state are then recomputed from it.
                        response = repository.getOrder(response.getId());
                        seating.loadFrom(response);
                        order = response;
                        recalculateTotal();
                        updateOrderState();
                        List itemsList = order.getItemsList();
                        // A request error after a reply is only a warning. A clean reply refreshes
                        // the list and resets dirtyFlag to 0.
                        if (request.hasError()) {
                            checkOutWriter.onWarning(request.getErrorMessage());
                        } else {
                            notifyListChanged(itemsList);
                            checkOutWriter.onSuccess();
                            dirtyFlag = 0;
                        }
                    }
                } catch (RequestException e) {
                    App.getInstance();
                    // Network failures report the text from SoapRequest and leave local state as
                    // it was.
                    checkOutWriter.onError(SoapRequest.getErrorMessage(e));
                    e.printStackTrace();
                }
            }
        } else if ((prevState == OrderItemState.NEW) || (prevState == OrderItemState.READY_FOR_PRINT)) {
            // Table order with new or mixed items: nothing is sent without status-1 items, and
            // reservations are drained only once that check passes.
            if (!hasNewItems()) {
                checkOutWriter.onError(App.getInstance().getString(R.string.no_positions_for_print_to_kitchen));
            } else if (!orderSync.drainAndCheckFailures()) {
                checkOutWriter.onError(App.getInstance().getString(R.string.reservation_error));
            } else {
                int currentSeat = 0;
                // With course ordering on and the first course not yet served, the selector picks
                // from the ready courses in mode 0, and -1 cancels. Otherwise 0 goes to the print
                // command.
                if (seating.isEnabled() && !seating.firstCourseServed()) {
                    currentSeat = seatSelector.find(0, seating.getReadyCourses());
                    if (currentSeat == -1) {
                        checkOutWriter.onCancel();
                        return;
                    }
                }
                android.database.sqlite.SQLiteDatabase helper = DatabaseHelper.getInstance();
                RestaurantDao repo = RestaurantDao.forHelper(helper);
                List<Command> commands = new ArrayList<>();
                commands.add(Command.createApplyOrderReserved(order.getId()));
                commands.add(Command.createRecalc(order.getId()));
                // Commands run in list order: apply reservations, recalculate, then print the
                // chosen course.
                commands.add(Command.createPrintCourse(order.getId(), currentSeat));
                NamedOrderItem orderItem = order.getItemsList().get(0);
                FoodRequest request = new FoodRequestBuilder()
                        .addUpdate("Order", 3)
                        .addUnload("Order",
                                String.format("[ObjID] = '%s'", order.getId()))
                        .addCommands(commands)
                        .addObject(order)
                        .addHandler(Order2.class, new OrderSerializer())
                        .setConnection(App.getInstance().getServerConnection())
                        .setPassword(AppPreferences.getInstance().getUserPassword())
                        .setParser(new OrderResponseParser())
                        .build();
                try {
                    Order2 response = (Order2) request.execute();
                    if (response == null) {
                        checkOutWriter.onError(request.getErrorMessage());
                    } else {
                        sendState = 2;
                        repo.saveOrder(response);
                        Order2 part = repo.getOrder(response.getId());
                        if (part != null) {
                            order = part;
                        } else {
                            if (navigator != null) {
                                navigator.complete();
                                return;
                            }
                        }
                        updateOrderState();
                        recalculateTotal();
                        Order2 orderPart = repo.getOrder(response.getId());
                        seating.loadFrom(orderPart);
                        order = orderPart;
                        recalculateTotal();
                        updateOrderState();
                        List itemsList = orderPart.getItemsList();
                        // Unlike the fast-food path, the list is refreshed before the error check,
                        // so the view shows the server copy even when a warning follows.
                        notifyListChanged(itemsList);
                        if (request.hasError()) {
                            checkOutWriter.onWarning(request.getErrorMessage());
                        } else {
                            // Clears the operation history that addMenuItem fills; after a clean
                            // send dirtyFlag ends at 1 here.
                            notifier.clear();
                            checkOutWriter.onSuccess();
                            dirtyFlag = 1;
                        }
                    }
                } catch (RequestException e) {
                    // Connection failures show a fixed resource string, not the exception text.
                    e.printStackTrace();
                    checkOutWriter.onError(App.getInstance().getString(R.string.server_connection_error));
                }
            }
        } else if (prevState == OrderItemState.PRINTED) {
            // Printed order: sends a course print with 0 and a precheck print with a chosen value.
            List<Range> courses = getCourses2();
            // Stays -2 when the order has one seat or exactly one course holds items, and is sent
            // that way without asking the selector.
            int checkPriority = -2;
            if (this.order.getSeats() == 1 || countSeatsUsed(courses) == 1) {
            } else {
                checkPriority = seatSelector.find(1,
                        Collections.<Integer>emptyList());
                // Otherwise the selector is asked in mode 1 with an empty list, and -100 cancels
                // before any request is built.
                if (checkPriority == -100) {
                    checkOutWriter.onCancel();
                    return;
                }
            }
            FoodRequest request = new FoodRequestBuilder()
                    .addUpdate("Order", 3)
                    .addUnload("Order",
                            String.format("[ObjID] = '%s'", order.getId()))
                    .addCommands(Arrays.asList(
                            // Команда вывода на печать блюд по заказу
                            Command.createPrintCourse(order.getId(), 0),
                            // Команда печати Предварительного чека по заказу
                            Command.createPrintPrecheck(order.getId(), checkPriority)))
                    .addObject(order)
                    .addHandler(Order2.class, new OrderSerializer())
                    .setConnection(App.getInstance().getServerConnection())
                    .setPassword(AppPreferences.getInstance().getUserPassword())
                    .setParser(new OrderResponseParser())
                    .build();
            try {
                Order2 response = (Order2) request.execute();
                if (response == null) {
                    checkOutWriter.onError(request.getErrorMessage());
                } else {
                    sendState = 2;
                    repository.saveOrder(response);
                    Order2 part = repository.getOrder(response.getId());
                    if (part != null) {
                        order = part;
                    } else {
                        if (navigator != null) {
                            navigator.complete();
                            return;
                        }
                    }
                    updateOrderState();
                    recalculateTotal();
                    Order2 orderPart = repository.getOrder(response.getId());
                    seating.loadFrom(orderPart);
                    order = orderPart;
                    recalculateTotal();
                    updateOrderState();
                    List itemsList = orderPart.getItemsList();
                    if (request.hasError()) {
                        checkOutWriter.onWarning(request.getErrorMessage());
                    } else {
                        notifyListChanged(itemsList);
                        dirtyFlag = 1;
                        checkOutWriter.onSuccess();
                    }
                }
            } catch (RequestException e) {
                e.printStackTrace();
                App.getInstance();
                checkOutWriter.onError(SoapRequest.getErrorMessage(e));
            }
        } else if (prevState == OrderItemState.PRECHECKED) {
            // Prechecked order: no request is made; the state is set again and success is reported
            // at once.
            orderState.setValue(OrderItemState.PRECHECKED);
            checkOutWriter.onSuccess();
        }
    }

    /**
     * Kitchen send that also marks items locally before the request. The checks match the waiter
     * branch of sendOrder, but no print command is added. The chosen course decides which items
     * get status 8 and done, and the order is serialized in that marked form.
     */
    public final void sendToKitchen(final ModifierRequest writer,
                                    final ItemFinder selector) {
        if (!hasNewItems()) {
            writer.onError(App.getInstance().getString(R.string.no_positions_for_print_to_kitchen));
        } else if (!orderSync.drainAndCheckFailures()) {
            writer.onError(App.getInstance().getString(R.string.reservation_error));
        } else {
            int course = 0;
            if (seating.isEnabled() && !seating.firstCourseServed()) {
                course = selector.find(0, seating.getReadyCourses());
                if (course == -1) {
                    writer.onCancel();
                    return;
                }
            }
            // Course 0 marks every item in the list regardless of its status; a course number
            // marks only items whose row index equals it. Children are marked along with their
            // parent.
            for (NamedOrderItem item : order.getItemsList()) {
                if (course == 0) {
                    item.setStatus(8);
                    item.setDone(true);
                    for (NamedOrderItem saved : item.getChildren()) {
                        saved.setStatus(8);
                        saved.setDone(true);
                    }
                } else {
                    if (item.getRowIndex() == course) {
                        item.setStatus(8);
                        item.setDone(true);
                        for (NamedOrderItem saved : item.getChildren()) {
                            saved.setStatus(8);
                            saved.setDone(true);
                        }
                    }
                }
            }
            RestaurantDao dao = RestaurantDao.forHelper(DatabaseHelper.getInstance());
            List<Command> commands = new ArrayList<>();
            commands.add(Command.createApplyOrderReserved(order.getId()));
            commands.add(Command.createRecalc(order.getId()));
            NamedOrderItem orderItem = order.getItemsList().get(0);
            FoodRequest request = new FoodRequestBuilder()
                    .addUpdate("Order", 3)
                    .addUnload("Order",
                            String.format("[ObjID] = '%s'", order.getId()))
                    .addCommands(commands)
                    .addObject(order)
                    .addHandler(Order2.class, new OrderSerializer())
                    .setConnection(App.getInstance().getServerConnection())
                    .setPassword(AppPreferences.getInstance().getUserPassword())
                    .setParser(new OrderResponseParser())
                    .build();
            try {
                Order2 response = (Order2) request.execute();
                if (response == null) {
                    writer.onError(request.getErrorMessage());
                } else {
                    sendState = 2;
                    dao.saveOrder(response);
                    Order2 part = dao.getOrder(response.getId());
                    if (part != null) {
                        order = part;
                    } else {
                        if (navigator != null) {
                            navigator.complete();
                            return;
                        }
                    }
                    updateOrderState();
                    recalculateTotal();
                    Order2 orderPart = dao.getOrder(response.getId());
                    seating.loadFrom(orderPart);
                    order = orderPart;
                    recalculateTotal();
                    updateOrderState();
                    List itemsList = orderPart.getItemsList();
                    notifyListChanged(itemsList);
                    if (request.hasError()) {
                        writer.onWarning(request.getErrorMessage());
                    } else {
                        // As in sendOrder, notifier must be set, and a clean reply leaves
                        // dirtyFlag at 1.
                        notifier.clear();
                        writer.onSuccess();
                        dirtyFlag = 1;
                    }
                }
            } catch (RequestException e) {
                e.printStackTrace();
                // Fixed message for connection failures; the exception text is not shown.
                writer.onError("Произошла ошибка при связи с сервером");
            }
        }
    }

    /**
     * Only unregisters a state listener added through addCancelListener; the order itself is not
     * changed.
     */
    public final void cancelOrder(final ValueListener listener) {
        orderState.removeListener(listener);
    }

    /**
     * Closes the order on the server by unlocking it, optionally applying reservations first. The
     * listener gets onClosed with dirtyFlag and the order id on success, or onWarning with a
     * message on any failure; nothing is thrown. dirtyFlag is 0 only before any edit or after a
     * clean fast-food send.
     */
    public final void closeOrder(final ModifierErrorListener listener, boolean checkReserves) {
        RestaurantDao dao = RestaurantDao.forHelper(DatabaseHelper.getInstance());
        List<Command> commands = new ArrayList<>(2);
        // With checkReserves, a failed drain stops the close before any request is built.
        if (checkReserves) {
            boolean result = orderSync.drainAndCheckFailures();
            if (!result) {
                listener.onWarning("Есть ошибки при резервировании. " +
                        "Отмените блюда перед закрытием");
                return;
            }
            commands.add(Command.createApplyOrderReserved(order.getId()));
            commands.add(Command.createRecalc(order.getId()));
        }
        // Unlock is always the last command, so the list holds either one command or three.
        commands.add(Command.createUnlockOrder(order.getId()));
        FoodRequestBuilder builder = new FoodRequestBuilder();
        builder.addUpdate("Order", 3);
        builder.addUnload("Order", String.format("[ObjID] = '%s'", order.getId()));
        builder.addCommands(commands);
        // Unlock-only requests send no order object and use the error parser; otherwise the order
        // is serialized and the reply is parsed as an order.
        if (commands.size() == 1 && commands.get(0).getType() == CommandType.UNLOCK_ORDER) {
            builder.setParser(new ErrorResponseParser());
        } else {
            builder.addObject(order);
            builder.addHandler(Order2.class, new OrderSerializer());
            builder.setParser(new OrderResponseParser());
        }
        builder.setConnection(App.getInstance().getServerConnection());
        builder.setPassword(AppPreferences.getInstance().getUserPassword());
        FoodRequest request = builder.build();
        try {
            Order2 order2 = (Order2)request.execute();
            // Success means the reply has no error message; a reply without an order is accepted
            // and simply not saved.
            if (!request.hasError()) { //Не пришло сообщения об ошибке
                if(order2 != null)
                    dao.saveOrder(order2);
                // After closing, the current menu preference is kept only if that menu is still
                // among the user's active menus; otherwise it is reset to an empty id.
                List<Menu2> menus = RestaurantDao.forHelper(
                        DatabaseHelper.getInstance()).getActiveMenus(
                        AppPreferences.getInstance().getUserAddId());
                String id = AppPreferences.getInstance().getCurrentMenuId();
                boolean exst = false;
                for (Menu2 menu : menus) {
                    if (menu.getId().equals(id)) {
                        exst = true;
                        break;
                    }
                }
                if (!exst) {
                    AppPreferences.getInstance().setCurrentMenuId("");
                }
                listener.onClosed(dirtyFlag, this.order.getId());
            } else {    //если пришла ошибка, то позволить вызывающему выработать дальнейшую стратегию (отображение ошибки на форме)
                listener.onWarning(request.getErrorMessage());
            }
        } catch (RequestException e) {
            e.printStackTrace();
            // Connection errors show the exception message, or a fixed Wi-Fi hint when that
            // message is null or empty; other error types get a generic close-failure message.
            if (e.getType() == RequestErrorType.CONNECTION) {
                String message = e.getMessage();
                if (StringUtils.isNullOrEmpty(message)) {
                    message = "Ошибка связи. Проверьте Wi-fi и попробуйте еще раз.";
                }
                listener.onWarning(message);
            } else {
                listener.onWarning("Произошла ошибка при попытке закрыть заказ");
            }
        }
    }

    /**
     * Builds one Range per priority from 1 up to the highest priority, with 1 as the second
     * argument when some item has that priority and 0 otherwise. Example: priorities 1, 3 and 3
     * give Range(1,1), Range(2,0), Range(3,1). With no items max stays 0 and the list is empty.
     * Priorities must be at least 1, since they index orderMap as priority minus one.
     */
    public final List<Range> getCourses2() {
        int max = 0;
        for (NamedOrderItem item : order.getItemsList()) {
            max = Math.max(item.getPriority(), max);
        }
        List<Range> courses = new ArrayList<>();
        boolean[] orderMap = new boolean[max];
        for (NamedOrderItem item : order.getItemsList()) {
            orderMap[item.getPriority() - 1] = true;
        }
        for (int i = 0; i < orderMap.length; i++) {
            courses.add(new Range(i + 1, orderMap[i] ? 1 : 0));
        }
        return courses;
    }

    /**
     * Changes the seat count without touching dirtyFlag or sendState.
     */
    public final void setGuestCount(int amount) {
        order.setSeats(amount);
    }

    public final boolean hasReadyItems() {
        return readyCount > 0;
    }

    public final boolean isEmpty() {
        return order.getNumber() == 0;
    }

    public final int getSendState() {
        return sendState;
    }

    public final AppConfig getCustomer() {
        return customer;
    }

    /**
     * updateSendState runs before the customer is stored, whether or not it changes. A null config
     * clears the card id to an empty string; otherwise the card id comes from getBaseUrl. Total
     * listeners receive the new customer, null included.
     */
    public final void setCustomer(AppConfig config) {
        updateSendState();
        customer = config;
        if (customer != null) {
            order.setCardId(config.getBaseUrl());
        } else {
            order.setCardId("");
        }
        dirtyFlag = 1;
        AppConfig current = customer;
        for (ItemChangeListener listener : summaryListeners) {
            listener.onChanged(current);
        }
    }

    /**
     * Moves every status-5 item and its children to status 6, then notifies every item in the
     * list, changed or not. readyCount drops to 0 and a full refresh follows.
     */
    public final void serveReadyItems() {
        List<NamedOrderItem> items = order.getItemsList();
        for (NamedOrderItem item : items) {
            if (item.getStatus() == 5) {
                item.setStatus(6);
                for (NamedOrderItem detailDish : item.getChildren()) {
                    detailDish.setStatus(6);
                }
            }
            int index = items.indexOf(item);
            notifyItemUpdated(item);
        }
        readyCount = 0;
        notifyListenersRefresh();
        updateSendState();
    }

    public final boolean isFastFood() {
        return order.getOrderType() == ServiceType.FASTFOOD;
    }

    public final boolean isOrderLocked() {
        return order.isFlagged();
    }

    /**
     * Увеличение количества данной позиции в заказе
     * @param item позиция заказа
     */
    public final void incrementItem(NamedOrderItem item) {
        List<NamedOrderItem> orderItems = order.getItemsList();
        int index = orderItems.indexOf(item);
        // Locked items with status 2 or at least 4 queue no reservation; instead unitSum is set to
        // the count before this change when the two differ. Other items that need reservation
        // queue a count change carrying old count minus new count, here -1.
        if ((item.isLocked()) && ((item.getStatus() == 2) || (item.getStatus() >= 4))) {
            if (item.getUnitSum() != item.getCount()) {
                orderItems.get(index).setUnitSum(orderItems.get(index).getCount());
            }
        } else if (syncState.needsReserve(item)) {
            orderSync.enqueue(syncState.countChangePackage(item, -1d));
        }
        // Count and line total change together. Example: price 150 and count 2 become count 3 and
        // total 450, and the order total is then recomputed.
        item.setCount(item.getCount() + 1.0);
        orderItems.get(index).setCount(item.getCount());
        item.setTotalSum(item.getPrice() * item.getCount());
        recalculateTotal();
        updateOrderState();
        notifyItemUpdated(item);
        dirtyFlag = 1;
        updateSendState();
    }

    public final void addCancelListener(ValueListener listener) {
        orderState.addListener(listener);
    }

    public final int getSeatNumber() {
        return order.getSeats();
    }

    /**
     * Уменьшение количества позиции заказа на единицу.
     * @param item  текущий элемент, количество которого необходимо уменьшить
     */
    public final void decrementItem(NamedOrderItem item) {
        // Counts of 1 or less are left alone, so this never takes an item below 1; removeItem and
        // addItem handle taking an item out.
        if (item.getCount() <= 1) {
            return;
        }
        double quantity = item.getCount() - 1.0;
        List<NamedOrderItem> items = order.getItemsList();
        int index = items.indexOf(item);
        if ((item.isLocked()) && ((item.getStatus() == 2) || (item.getStatus() >= 4))) {
            if (item.getUnitSum() != item.getCount()) {
                items.get(index).setUnitSum(items.get(index).getCount());
            }
        } else if (syncState.needsReserve(item)) {
            // Old minus new count is +1 here, the opposite sign to incrementItem.
            orderSync.enqueue(syncState.countChangePackage(item, 1d));
        }
        item.setCount(quantity);
        items.get(index).setCount(item.getCount());
        item.setTotalSum(item.getPrice() * item.getCount());
        recalculateTotal();
        updateOrderState();
        notifyItemUpdated(item);
        dirtyFlag = 1;
        updateSendState();
    }

    /**
     * Items that need reservation are not taken out of the list here: pending work for the id is
     * cancelled and a remove package is queued. Items without reservation go to removeNewItem at
     * once, which removes only status-1 items.
     */
    public final void removeItem(NamedOrderItem item) {
        if (syncState.needsReserve(item)) {
            orderSync.cancel(item.getId());
            orderSync.enqueue(syncState.removePackage(item));
        } else {
            removeNewItem(item);
        }
    }

    /**
     * Подключение слушателя изменений курсов
     * @param listener слушатель
     */
    public final void addSeatListener(ModifierSelectionListener listener) {
        seating.addListener(listener);
    }

    public final void removeSeatListener(ModifierSelectionListener listener) {
        seating.removeListener(listener);
    }

    /**
     * Sets the item and its children to status 6 and lowers readyCount by one without checking the
     * item's prior status. Once the count is no longer positive, views get a full refresh. Total,
     * state and dirtyFlag stay as they are.
     */
    public final void voidItem(NamedOrderItem item) {
        item.setStatus(6);
        for (NamedOrderItem detailDish : item.getChildren()) {
            detailDish.setStatus(6);
        }
        List<NamedOrderItem> items = order.getItemsList();
        int index = items.indexOf(item);
        notifyItemUpdated(item);
        readyCount--;
        if (!hasReadyItems()) {
            notifyListenersRefresh();
        }
        updateSendState();
    }

    /**
     * Returns the order's card id, the same field setCustomer writes.
     */
    public final String getOrderId() {
        return order.getCardId();
    }

    /**
     * Acts only on status-1 items. The item stays in the list, but it and its children become
     * status 3 and done, which recalculateTotal excludes and updateOrderState ignores. A remove
     * package is queued when the item takes part in reservation.
     */
    public final void addItem(NamedOrderItem item) {
        if (item.getStatus() != 1) {
            return;
        }
        List<NamedOrderItem> items = order.getItemsList();
        // Помечаем позицию как удаленную
        item.setStatus(3);
        item.setDone(true);
        for (NamedOrderItem orderItem : item.getChildren()) {
            orderItem.setStatus(3);
            orderItem.setDone(true);
        }
        int index = items.indexOf(item);
        recalculateTotal();
        updateOrderState();
        dirtyFlag = 1;
        updateSendState();
        if (syncState.needsReserve(item)) {
            orderSync.enqueue(syncState.removePackage(item));
        }
        notifyItemUpdated(item);
    }

    public final int getSeat() {
        return seating.getCurrentCourse();
    }

    public final List getSeats() {
        return seating.getAvailableCourses();
    }

    /**
     * Passes the item id to orderSync.retryFailed.
     */
    public final void markItemPrinted(NamedOrderItem item) {
        orderSync.retryFailed(item.getId());
    }

    public final int countSeatItems(int preparationTime) {
        return seating.minutesFor(preparationTime);
    }

    /**
     * Passes the item id to orderSync.dropFailed.
     */
    public final void cancelItemFromKitchen(NamedOrderItem item) {
        orderSync.dropFailed(item.getId());
    }

    public final void setNavigator(Completable navigator) {
        this.navigator = navigator;
    }

    /**
     * Listeners added here are called by setCustomer with the new customer.
     */
    public final void addTotalListener(ItemChangeListener listener) {
        summaryListeners.add(listener);
    }

    /**
     * Observers of totalSum, which recalculateTotal sets after every edit and reload.
     */
    public final void addTotalObserver(ValueListener observer) {
        totalSum.addListener(observer);
    }

    public final void removeTotalObserver(ValueListener observer) {
        totalSum.removeListener(observer);
    }

    /**
     * View listeners receive the item, list and refresh callbacks from every editing and send
     * method.
     */
    public final void addListener(OrderListener listener) {
        viewListeners.add(listener);
    }

    /**
     * Добавление позиции меню в заказ
     * @param item позиция меню для добавления
     * @param totals запросы к пользователю (цена, гость, модификаторы) и вывод предупреждений
     */
    public final void addMenuItem(MenuNode item,
                                  ModifierTotals totals) {
        // withMods is passed to listeners and blocks grouping; it is set only when no modifier
        // choice was required.
        boolean withMods = false;
        // Prechecked orders take no new items; the reason goes to setTitle and nothing changes.
        if (orderState.getValue() == OrderItemState.PRECHECKED) {
            totals.setTitle(App.getInstance().getString(R.string.order_status_precheck));
            return;
        }
        // Stopped menu items are refused with a warning that includes the item's name.
        if (item.isStopped()) {
            String warn = App.getInstance().getString(R.string.warn_stopped_menu_item);
            warn = String.format(warn, item.getName());
            totals.setTitle(warn);
            return;
        }
        Product dish = repository.getProduct(item.getProdId());
        // For printable products the price is asked from totals, and NaN aborts the add; otherwise
        // the answer overwrites the menu node's price.
        if (dish.isPrintable()) {
            double total = totals.getTotal();
            if (Double.isNaN(total)) {
                return;
            }
            item.setPrice(total);
        }
        // Если количество гостей больше одного, включена опция разнесения по гостям и есть доступ
        // к редактированию гостей, то выводим диалог выбора гостя.
        int guestCount;
        if (this.order.getSeats() <= 1 || !AppPreferences.getInstance().isShowGuestNumDialog()
                || !AppPreferences.getInstance().getUserRights().contains("226")) {
            guestCount = 1;
        } else {
            // A result of -1 from getCount aborts the add with nothing changed.
            guestCount = totals.getCount();
            if (guestCount == -1) {
                return;
            }
        }
        // Составляем новое блюдо
        final NamedOrderItem newItem = (new OrderItemBuilder())
                .setOrder(order)
                .setModifier(dish)
                .setCategory(item)
                .setSession(repository)
                .setSeat(guestCount)
                .setQuantity(seating.getCurrentCourse()).setTime(seating.timeFor(seating.getCurrentCourse()))
                .build();
        // The new item is already built at this point with the current course; it is discarded if
        // the add is aborted or merged into an existing line.
        boolean hasProdMods = repository.hasProdMods(item.getProdId());
        boolean hasModChoice = repository.needsModChoice(dish.getId());
        // When a modifier choice is required, getCountFor is asked for the built item and -1
        // aborts. Any other result is not used, and withMods stays false.
        if (hasModChoice) {
            int selected = totals.getCountFor(newItem);
            if (selected == -1) {
                return;
            }
        } else {
            withMods = hasProdMods;
        }
        List<NamedOrderItem> items = order.getItemsList();
        // Grouping applies only to plain dishes: preference on, no modifier choice, no product
        // modifiers, and not printable.
        if (AppPreferences.getInstance().isGroupSimilarDishes()
                && !hasModChoice && !withMods && !dish.isPrintable()) {
            for (NamedOrderItem ordered : items) {
                // A status-1 line with the same product, the current course as its row index, and
                // a priority equal to the guest count is incremented instead. That also queues its
                // reservation change, and no history entry is pushed.
                if (ordered.getProdId().equals(item.getProdId())
                        && ordered.getStatus() == 1
                        && (ordered.getRowIndex() == seating.getCurrentCourse())
                        && ordered.getPriority() == guestCount) {
                    incrementItem(ordered);
                    return;
                }
            }

        }
        // Order of steps: add to the list, record the operation in notifier, recompute state and
        // total, mark dirty, and queue the reservation before views are told.
        items.add(newItem);
        notifier.push(new MenuOperation(newItem.getId()));
        updateOrderState();
        recalculateTotal();
        dirtyFlag = 1;
        updateSendState();
        if (syncState.needsReserve(newItem)) {
            orderSync.enqueue(syncState.newPackage(newItem));
        }
        int index = items.indexOf(newItem);
        // Every listener gets onItemChanged with the modifier flag before any listener gets
        // onItemAdded.
        for (OrderListener listener : viewListeners) {
            listener.onItemChanged(newItem, withMods);
        }
        index = items.indexOf(newItem);
        for (OrderListener listener : viewListeners) {
            listener.onItemAdded(newItem);
        }
    }

    public final void removeTotalListener(ItemChangeListener listener) {
        summaryListeners.remove(listener);
    }

    public final void removeListener(OrderListener listener) {
        viewListeners.remove(listener);
    }

    /**
     * Замена одного {@link NamedOrderItem} на другой с объединением одинаковых позиций.
     * @param newItem новый элемент
     */
    public final void replaceItem(NamedOrderItem newItem) {
        List<NamedOrderItem> items = order.getItemsList();
        // Replaces by equals like updateItem. For reserved items a change package from old to new
        // is queued before any merge.
        int index = items.indexOf(newItem);
        NamedOrderItem old = items.get(index);
        items.remove(index);
        items.add(index, newItem);
        if (syncState.needsReserve(newItem)) {
            orderSync.enqueue(syncState.changePackage(old, newItem));
        }

        // With grouping on and no modifiers on the new item, another status-1 line absorbs it if
        // it has the same row, the same product, exactly the same price and the same priority. The
        // new item is removed from its slot and its count added to that line. Example: existing
        // count 2 and new count 3 at price 100 give one line of count 5 and total 500.
        if (AppPreferences.getInstance().isGroupSimilarDishes()
                && !newItem.isHasMods()) {
            int position = newItem.getRowIndex();
            for (NamedOrderItem item : items) {
                if (!newItem.getId().equals(item.getId())
                        && item.getRowIndex() == position
                        && item.getProdId().equals(newItem.getProdId())
                        && item.getPrice() == newItem.getPrice()
                        && newItem.getStatus() == 1
                        && item.getStatus() == 1
                        && item.getPriority() == newItem.getPriority()) {
                    items.remove(index);
                    double newWeight = item.getCount() + newItem.getCount();
                    item.setCount(newWeight);
                    item.setTotalSum(item.getCount() * item.getPrice());
                    break;
                }
            }
        }
        recalculateTotal();
        updateOrderState();
        // The row check compares old with new after any merge; a moved item marks its new row done
        // and refreshes the whole list.
        if (old.getRowIndex() != newItem.getRowIndex()) {
            seating.markDone(newItem.getRowIndex());
            notifyListChanged(items);
        } else {
            int newIndex = items.indexOf(newItem);
            notifyItemRefreshed(newItem);
        }
        dirtyFlag = 1;
        updateSendState();
    }

    public final void setItemQuantity(NamedOrderItem item, double quantity) {
        // Old count minus new count is the delta sent with the count change: changing 3 to 5 sends
        // -2, and 5 to 3 sends +2. Locked items with status 2 or at least 4 take the unitSum path
        // instead, as in incrementItem.
        double prevQuantity = item.getCount() - quantity;
        List<NamedOrderItem> items = order.getItemsList();
        int index = items.indexOf(item);
        if ((item.isLocked()) && ((item.getStatus() == 2) || (item.getStatus() >= 4))) {
            if (item.getUnitSum() != item.getCount()) {
                items.get(index).setUnitSum(items.get(index).getCount());
            }
        } else if (syncState.needsReserve(item)) {
            orderSync.enqueue(syncState.countChangePackage(item, prevQuantity));
        }
        item.setCount(quantity);
        items.get(index).setCount(item.getCount());
        item.setTotalSum(item.getPrice() * item.getCount());
        recalculateTotal();
        updateOrderState();
        notifyItemUpdated(item);
        dirtyFlag = 1;
        updateSendState();
    }

    /**
     * Both delegate to seating: paid when all courses are served, locked when all courses are
     * marked.
     */
    public final boolean isSeatPaid() {
        return seating.allServed();
    }
    public final boolean isSeatLocked() {
        return seating.allCoursesMarked();
    }
}
