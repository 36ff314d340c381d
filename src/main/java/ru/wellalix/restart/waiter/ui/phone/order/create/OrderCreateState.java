/*
 * Drives the order-creation screens as a small state machine. setView shows the table list first,
 * selectArea moves on to the table's existing orders or to guest count, and goBack returns to the
 * previous screen through a stack. Choosing an order (selectOrder) or entering a guest count
 * (setGuestCount) calls load. load registers this object with the app's order service and starts a
 * new check, an existing check or a precheck. The service answers through onStarted, onCompleted
 * and onError, which toggle the loader and then open the order or precheck through the navigator,
 * or show the error.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.OrderSessionCache;
import ru.wellalix.restaurant.check.CheckController;
import ru.wellalix.restaurant.check.CheckListener;
import ru.wellalix.restaurant.model.Area;
import ru.wellalix.restaurant.model.AreaObject2;
import ru.wellalix.restaurant.model.Order;
import ru.wellalix.restaurant.model.OrderStatus2;
import ru.wellalix.restaurant.util.CommonUtils;

public final class OrderCreateState implements CheckListener {

    /**
     * Screen code 1 means nothing has been shown yet; setView moves it to 2 the first time a
     * navigator is attached.
     */
    private int state = 1; // 2 - list, 3 - order list, 4 - guest count
    /**
     * Holds the screens left by selectArea and pushObjects; goBack pops them, and an empty stack
     * closes the navigator.
     */
    private Stack<Integer> stateStack = new Stack<>();

    private OrderCreateNavigator view;
    private OrderCreateView listener;

    private Area area;
    private AreaObject2 table;
    private List<Order> objects;
    private CheckController presenter;
    private String orderName;
    private int guestCount;
    private Order selectedOrder;
    private boolean newOrder;
    private boolean forceRefresh;

    /**
     * Only the first screen transition is animated; every show call afterwards clears this flag.
     */
    private boolean animate = true;

    /**
     * The service call depends on selectedOrder. With no order, a new check starts under a fresh
     * GUID name. KITCHEN reopens the check named orderName, which selectOrder set to the order id.
     * PRECHECK opens a precheck by id, and any other status starts nothing. setListener runs
     * before any start call so the service callbacks reach this object.
     */
    private void load() {
        presenter = App.getInstance().getOrderService();
        presenter.setListener(this);
        if (selectedOrder == null) {
            newOrder = true;
            this.orderName = CommonUtils.newGuid();
            presenter.startNewCheck(orderName, AppPreferences.getInstance().isKeepActualMenuPrice());
        } else if (selectedOrder.getStatus() == OrderStatus2.KITCHEN) {
            newOrder = false;
            presenter.startCheck(orderName, AppPreferences.getInstance().isKeepActualMenuPrice());
        } else if (selectedOrder.getStatus() == OrderStatus2.PRECHECK) {
            presenter.startPrecheck(selectedOrder.getId());
        }
    }

    public Area getArea() {
        return area;
    }

    /**
     * This is the new-order path: guestCount is stored before load so onCompleted can pass it on
     * to openOrder.
     */
    public void setGuestCount(int guestCount) {
        this.guestCount = guestCount;
        load();
    }

    /**
     * Clearing selectedOrder and orderName means a later setGuestCount starts a new check.
     * listener is used here without a null check, so it must already be set.
     */
    @Override
    public void onError(String errorMessage) {
        listener.hideLoader();
        listener.showError(errorMessage);
        selectedOrder = null;
        orderName = null;
        Log.e("OrderCreateState", errorMessage);
    }

    public void setListener(OrderCreateView listener) {
        this.listener = listener;
    }

    /**
     * Only the first attachment, in state 1, shows the table list; later attachments only replace
     * the navigator reference.
     */
    public void setView(OrderCreateNavigator view) {
        this.view = view;
        if (state == 1) {
            view.showObjectList(animate);
            animate = false;
            state = 2;
        }
    }

    /**
     * Keeps the cached orders whose object id equals the table's id, casting cache entries to
     * Order unchecked. With at least one match the table's orders are shown (state 3); otherwise
     * the guest-count screen is shown (state 4). The previous state is pushed either way. For
     * example, three cached orders with one on this table give objects of size 1 and state 3.
     */
    public void selectArea(Area area, AreaObject2 table) {
        this.area = area;
        this.table = table;

        String tableId = table.getId();
        OrderSessionCache cache = App.getInstance().getSessionSettings();
        List<Order> objects = new LinkedList<>();
        if (cache.getOrderListRef() != null) {
            for (Order order : (List<Order>) cache.getOrderListRef()) {
                if (order.getObjectId().equals(tableId)) {
                    objects.add(order);
                }
            }
        }
        this.objects = objects;

        if (this.objects != null && this.objects.size() > 0) {
            view.showAreaObjectOrders(animate);
            animate = false;
            stateStack.push(state);
            state = 3;
        } else {
            view.showGuestCount(animate);
            animate = false;
            stateStack.push(state);
            state = 4;
        }
    }

    public void selectOrder(Order order) {
        selectedOrder = order;
        orderName = selectedOrder.getId();
        load();
    }

    public AreaObject2 getTable() {
        return table;
    }

    public List<Order> getObjects() {
        return objects;
    }

    public Order getSelectedOrder() {
        return selectedOrder;
    }

    /**
     * A popped 2 or 3 re-shows that screen; any other popped value is discarded without
     * navigating.
     */
    public void goBack() {
        if (stateStack.size() > 0) {
            switch (stateStack.pop()) {
                case 2: {
                    view.showObjectList(animate);
                    animate = false;
                    state = 2;
                    break;
                }
                case 3: {
                    view.showAreaObjectOrders(animate);
                    animate = false;
                    state = 3;
                    break;
                }
            }
        } else {
            view.close();
        }
    }

    /**
     * Pushes the current state and shows guest count without animation, recording the new state as
     * 3.
     */
    public void pushObjects() {
        animate = false;
        stateStack.push(state);
        state = 3;
        view.showGuestCount(animate);
    }

    /**
     * Orders whose status is PRECHECK open the precheck screen. Everything else, new orders
     * included, opens the order with table's id, so selectArea must have set table beforehand.
     */
    @Override
    public void onCompleted() {
        listener.hideLoader();
        if (selectedOrder != null && selectedOrder.getStatus() == OrderStatus2.PRECHECK) {
            view.openPrecheck(selectedOrder.getId(), selectedOrder.getObjectId());
        } else {
            view.openOrder(orderName, table.getId(), newOrder, forceRefresh, guestCount);
        }
    }

    @Override
    public void onStarted() {
        // The service may start before a listener is attached, so the loader is shown only when
        // one exists.
        if (listener != null) {
            listener.showLoader();
        }
    }

    public int getGuestCount() {
        return guestCount;
    }

}
