/*
 * Drives the phone order-list screen by holding the order list and the loading state, reacting to
 * sync events from the greenrobot EventBus, and opening or creating orders through the shared
 * CheckController from App. List work runs on one background thread under a lock on the presenter:
 * it creates the OrderSyncer, loads local orders and applies single-order changes. Each result is
 * copied before it is posted to the main thread for the view. The view is attached with setView,
 * which also subscribes to events, and while loading is true user actions only get a busy
 * indication. A check runs as onStarted, then onCompleted or onError, and both of these clear the
 * pending order state.
 */
package ru.wellalix.restart.waiter.ui.phone.orders;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.wellalix.restart.waiter.sync.SyncEventPoster;
import ru.wellalix.restart.waiter.sync.SyncEvents;
import ru.wellalix.restart.waiter.sync.event.ActionTarget;
import ru.wellalix.restart.waiter.sync.event.EntityEvent;
import ru.wellalix.restart.waiter.sync.event.EntityType;
import ru.wellalix.restart.waiter.sync.event.ErrorEvent;
import ru.wellalix.restart.waiter.sync.event.FullUpdateEvent;
import ru.wellalix.restart.waiter.ui.phone.order.OrderEditedEvent;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.check.CheckController;
import ru.wellalix.restaurant.check.CheckListener;
import ru.wellalix.restaurant.model.Order;
import ru.wellalix.restaurant.model.OrderStatus2;
import ru.wellalix.restaurant.orders.OrderSyncer;
import ru.wellalix.restaurant.util.CommonUtils;

public class OrdersPresenter implements CheckListener {

    private static final String logTag = OrdersPresenter.class.getSimpleName();


    /**
     * Attached screen; null after setView(null) has detached it.
     */
    OrdersView view;
    /**
     * Read once from the "prefs" shared preferences, with an empty string when absent, and handed
     * to the OrderSyncer.
     */
    String userAddId;
    /**
     * Null until the first ORDER load finishes; it is replaced and changed inside synchronized
     * (this) blocks, and the background paths give the view a copy.
     */
    List orders;
    /**
     * Created on the executor thread by the constructor; since the executor has a single thread,
     * every task queued after it finds this already set.
     */
    OrderSyncer orderStore;

    /**
     * Single worker thread, so list tasks run one at a time in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the constructor task writes it on the executor thread while the request
     * methods read it on the main thread.
     */
    private volatile boolean loading;

    private String title = "";

    /**
     * Id of the order being opened or created; set before a check starts and cleared when it
     * completes or fails.
     */
    private String pendingOrderCode;
    /**
     * True only between createNewOrder and the check's completion or error; it chooses the branch
     * taken in onCompleted.
     */
    private boolean creatingNewOrder = false;


    private org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();

    public OrdersPresenter() {

        userAddId = App.getInstance().getSharedPreferences("prefs", 0).getString("user add id", "");
        title = AppPreferences.getInstance().getOrganizationName();
        if (TextUtils.isEmpty(title)) {
            title = App.getInstance().getResources().getString(R.string.app_name);
        }

        // Loading stays true from here until a FINISHED event, an error event or a check callback
        // clears it, so early user actions are answered with showBusy.
        executor.execute(() ->  {
            setLoading(true);
            orderStore = new OrderSyncer(userAddId);
            // Any task that fills orders is queued after this one, so here only the title can
            // reach an attached view.
            updateView();
        });

    }

    public static void startSyncManager() {
        SyncEventPoster.startFullUpdate();
    }


    /**
     * Pushes the title and, once the list is loaded, the list; called when a view attaches and
     * after the OrderSyncer is created.
     */
    final void updateView() {
        if (view != null) {
            view.setTitle2(title);
            if (orders != null)  {
                view.showOrders(orders);
            }
        }
    }

    final void requestNewOrder() {
        Log.i(logTag,"requestNewOrder isLoading=" + loading);
        if (loading) {
            view.showBusy();
        } else if (view != null) {
            view.showNewOrder();
        }
    }

    /**
     * Applies one change to the list on the worker thread, then shows a snapshot on the main
     * thread, so later worker changes do not alter the list the view holds.
     */
    public final void editOrder(int position, String orderId) {
        executor.execute(() -> {
            final List shown;
            synchronized (this) {
                orderStore.applyOrderChange(position, orderId, orders);
                shown = new ArrayList(orders);
            }
            mainHandler.post(() -> {
                if (view != null) {
                    view.showOrders(shown);
                }
            });
        });
    }

    /**
     * Shows the error text through showOrderCreated and resets the pending state so that a new
     * open or create can start.
     */
    @Override public final void onError(String error) {
        view.showOrderCreated(error);
        setLoading(false);
        pendingOrderCode = null;
        creatingNewOrder = false;
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
        if (view != null) {
            view.showLoading(loading);
        }
    }

    /**
     * Attaching refreshes the view and subscribes it, so the sticky subscribers at once receive
     * the last posted FullUpdateEvent and ErrorEvent; passing null unsubscribes.
     */
    public final void setView(OrdersView view) {
        this.view = view;
        if (view != null) {
            updateView();
            eventBus.register((Object)this);
        } else {
            eventBus.unregister((Object)this);
        }
    }

    /**
     * This presenter becomes the controller's listener, so the result arrives in onStarted,
     * onCompleted or onError; the menu-price flag comes from preferences.
     */
    public final void openOrder(Order order) {
        if (loading) {
            view.showBusy();
        } else {
            pendingOrderCode = order.getId();
            CheckController orderService = App.getInstance().getOrderService();
            orderService.setListener(this);
            orderService.startCheck(pendingOrderCode, AppPreferences.getInstance().isKeepActualMenuPrice());
        }
    }

    /**
     * Works like openOrder but with a freshly generated id and startNewCheck; creatingNewOrder
     * then sends onCompleted straight to the kitchen screen.
     */
    public final void createNewOrder() {
        if (loading) {
            view.showBusy();
        } else {
            pendingOrderCode = CommonUtils.newGuid();
            creatingNewOrder = true;
            CheckController orderService = App.getInstance().getOrderService();
            orderService.setListener(this);
            orderService.startNewCheck(pendingOrderCode, AppPreferences.getInstance().isKeepActualMenuPrice());
        }
    }

    public final void requestRefresh() {
        if (loading) {
            view.showBusy();
        } else {
            view.startRefresh();
        }
    }

    /**
     * Forces a full sync through SyncEvents unless a load or check is running.
     */
    public final void requestDataSync() {
        if (loading) {
            view.showBusy();
        } else {
            SyncEvents.forceFullUpdate();
        }
    }

    /**
     * For an existing order, finds the pending id in the list and routes by status: KITCHEN opens
     * the kitchen screen (newOrder false), PRECHECK opens the precheck with the order and object
     * ids, and any other status or a missing order shows nothing. A new order always goes to the
     * kitchen screen with newOrder true.
     */
    @Override public final void onCompleted() {
        if (!creatingNewOrder) {
            Order order = null;
            synchronized (this) {
                Iterator iterator = orders.iterator();
                while (iterator.hasNext()) {
                    Order candidate = (Order) iterator.next();
                    if (candidate.getId().equals(pendingOrderCode)) {
                        order = candidate;
                        break;
                    }
                }
            }
            if (order != null) {
                final OrderStatus2 status = order.getStatus();
                if (status == OrderStatus2.KITCHEN) {
                    view.showKitchenOrder(pendingOrderCode, creatingNewOrder);
                } else if (status == OrderStatus2.PRECHECK) {
                    view.showPrecheck(order.getId(), order.getObjectId());
                }
            }
        } else {
            view.showKitchenOrder(pendingOrderCode, true);
        }
        // Runs on both branches and ends the busy state that onStarted began.
        setLoading(false);
        pendingOrderCode = null;
        creatingNewOrder = false;
    }

    @Override public final void onStarted() {
        setLoading(true);
    }

    /**
     * Takes only DATA FullUpdateEvents; handleOrdersLoaded receives the same events and handles
     * the ORDER ones. STARTED and FINISHED toggle loading, and REQUEST_FOR_UPDATE asks the view to
     * reload.
     */
    @org.greenrobot.eventbus.Subscribe(sticky = true)
    public void handleDataUpdateEvent(final FullUpdateEvent event) {
        if (event.getUpdateType() == ActionTarget.DATA) {
            new StringBuilder("event ").append(event);
            switch (event.getState()) {
                case STARTED:
                    setLoading(true);
                    return;
                case FINISHED:
                    setLoading(false);
                    return;
                case REQUEST_FOR_UPDATE:
                    view.reloadOrders();
                    return;
                default: return;
            }
        }
    }

    /**
     * Ends loading and reports the cause as a data error or an order error, depending on the
     * target; other targets are ignored.
     */
    @org.greenrobot.eventbus.Subscribe(sticky = true)
    public void handleErrorEvent(final ErrorEvent event) {
        if (event.getUpdateType() == ActionTarget.DATA) {
            setLoading(false);
            view.showDataError(event.getErrorCause());
        } else if (event.getUpdateType() == ActionTarget.ORDER) {
            setLoading(false);
            view.showOrderError(event.getErrorCause());
        }
    }

    /**
     * Passes the event's update type as the first argument of editOrder, together with the order
     * id.
     */
    @org.greenrobot.eventbus.Subscribe
    public void handleOrderEditedEvent(OrderEditedEvent event) {
        int opType = event.getUpdateType();
        editOrder(opType, event.getOrderId());
    }

    /**
     * When an ORDER sync finishes, reloads the local orders on the worker thread and replaces the
     * list. On the main thread it then shows a copy and only afterwards clears loading, so actions
     * stay blocked until the new list is on screen.
     */
    @org.greenrobot.eventbus.Subscribe(sticky = true)
    public void handleOrdersLoaded(FullUpdateEvent event) {
        if (event.getUpdateType() == ActionTarget.ORDER) {
            new StringBuilder("event ").append(event);
            switch (event.getState()) {
                case STARTED:
                    setLoading(true);
                    return;
                case FINISHED:
                    executor.execute(() -> {
                        final List shown;
                        synchronized (this) {
                            orders = orderStore.loadLocalOrders();
                            shown = new ArrayList(orders);
                        }
                        mainHandler.post(() -> {
                            if (view != null) {
                                view.showOrders(shown);
                            }
                            setLoading(false);
                        });
                    });
                    return;
                default: return;
            }
        }
    }

    /**
     * Applies a change to a single ORDER entity to the list with 1 as the first argument, on the
     * worker thread just as editOrder does.
     */
    @org.greenrobot.eventbus.Subscribe
    public void handleOrdersUpdates(EntityEvent event) {
        if (event.getEntityType() == EntityType.ORDER) {
            executor.execute(() -> {
                final List shown;
                synchronized (this) {
                    orderStore.applyOrderChange(1, event.getEntityId(), orders);
                    shown = new ArrayList(orders);
                }
                mainHandler.post(() -> {
                    if (view != null) {
                        view.showOrders(shown);
                    }
                });
            });
        }
    }

}
