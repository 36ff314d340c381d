/*
 * Loads orders and areas off the main thread and hands them to whichever OrdersListView is
 * attached. All loading runs as tasks on one single-thread executor, so loads, reloads and order
 * updates run one after another in submission order. The tasks write their results into volatile
 * fields and push them to the view if one is attached. attachView replays that stored state to a
 * new view and registers with the event bus only while a view is attached, which is how
 * data-update, error and order-change events reach the presenter.
 */
package ru.wellalix.restaurant.ui.main;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.wellalix.restart.waiter.sync.event.ActionTarget;
import ru.wellalix.restart.waiter.sync.event.EntityEvent;
import ru.wellalix.restart.waiter.sync.event.EntityType;
import ru.wellalix.restart.waiter.sync.event.ErrorEvent;
import ru.wellalix.restart.waiter.sync.event.FullUpdateEvent;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.model.AreaObject2;
import ru.wellalix.restaurant.model.Order;
import ru.wellalix.restaurant.model.OrderStatus2;
import ru.wellalix.restaurant.orders.OrderListLoader;
import ru.wellalix.restaurant.orders.OrderSyncer;

public final class OrdersPresenter {
    /**
     * A single thread, so no two tasks ever modify orders or areas at the same time.
     */
    private ExecutorService executor;
    private EventBus eventBus;
    /**
     * Read once at construction; it is an empty string when the preference is absent.
     */
    String userId;
    /**
     * Written on the executor thread and read on the main thread, hence volatile.
     */
    private volatile boolean updating;
    private volatile List areas;
    volatile List orders;
    /**
     * Null while no fragment view exists; tasks copy or check it before each use.
     */
    volatile OrdersListView view;

    public OrdersPresenter() {
        executor = Executors.newSingleThreadExecutor();
        eventBus = EventBus.getDefault();
        userId = App.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("user add id", "");

        // Starts before any view is attached; the results wait in the fields until attachView
        // replays them.
        executor.execute(InitialLoadTask.create(this));
    }

    void setUpdating(boolean updating) {
        this.updating = updating;
        // The local copy means an attachView(null) between the check and the call cannot cause a
        // NullPointerException.
        OrdersListView v = view;
        if (v != null) {
            v.setLoading(updating);
        }
    }


    final void loadOrders() {
        List loaded = new OrderSyncer(userId).loadOrders();
        orders = loaded;
        OrdersListView v = view;
        if (v != null) {
            v.showOrders(loaded);
        }
    }

    final void loadAreas() {
        List loaded = new OrderListLoader().loadOrderGroups();
        areas = loaded;
        OrdersListView v = view;
        if (v != null) {
            v.showAreas(loaded);
        }
    }

    public final void refresh() {
        executor.execute(RefreshTask.create(this));
    }

    /**
     * response is the order id returned to onActivityResult; with fullStatus it is unused and
     * everything is reloaded.
     */
    public final void fetchOrders(String response, boolean fullStatus) {
        if (fullStatus) {
            executor.execute(ReloadTask.create(this));
        } else {
            executor.execute(ParseOrdersTask.create(this, response));
        }
    }

    public final void onObjectClick(AreaObject2 areaObject) {
        Bundle extras = new Bundle();
        extras.putString("ARG_OBJECT_ID", areaObject.getId());
        // Called from click listeners, which exist only while a view is attached.
        view.openKitchenOrder(extras);

    }

    public final void onOrderClick(Order order) {

        new StringBuilder("onOrderClick ").append(order.getNumber());

        Bundle extras = new Bundle();
        extras.putString("ARG_ORDER_ID", order.getId());
        // Orders with any status other than KITCHEN or PRECHECK open nothing.
        if (order.getStatus() == OrderStatus2.KITCHEN) {
            view.openKitchenOrder(extras);
        } else if (order.getStatus() == OrderStatus2.PRECHECK) {
            extras.putString("ARG_OBJECT_ID", order.getObjectId());
            view.openPrecheck(extras);
        }
    }

    public final void attachView(OrdersListView view) {
        this.view = view;
        if (view != null) {
            // Registering delivers the latest sticky FullUpdateEvent and ErrorEvent straight away,
            // so a new view catches up on a sync already in progress.
            eventBus.register(this);
            this.view.setLoading(updating);
            if (areas != null) {
                this.view.showAreas(areas);
            }
            if (orders != null) {
                this.view.showOrders(orders);
            }
        } else {
            eventBus.unregister(this);
        }
    }

    /**
     * Delivered on the main thread and only while registered, which attachView ties to a non-null
     * view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public final void handleDataUpdates(FullUpdateEvent event) {
        if (event.getUpdateType() == ActionTarget.DATA) {
            switch (event.getState()) {
                case STARTED:
                    view.showProgress();
                    break;
                case FINISHED:
                    // Area reload and progress hiding run on the executor, after any task queued
                    // earlier.
                    executor.execute(FinishedTask.create(this));
                    break;
                case REQUEST_FOR_UPDATE:
                    view.showDbUpdateDialog();
                    // Removing the sticky event keeps the dialog from appearing again when a view
                    // reattaches.
                    eventBus.removeStickyEvent(event);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public final void handleUpdatesError(ErrorEvent event) {
        if (event.getUpdateType() == ActionTarget.DATA) {
            view.showError(event.getErrorCause());
            view.hideProgress();
        }
    }

    /**
     * Not sticky and delivered on the posting thread; the work is handed to the executor so it is
     * serialized with loads.
     */
    @Subscribe
    public final void handleOrdersUpdates(EntityEvent event) {
        if (event.getEntityType() == EntityType.ORDER) {
            executor.execute(UpdateOrderTask.create(this, event));
        }
    }
}
