/*
 * Drives opening an order as a state machine: enterState runs the action for each OrderState, and
 * the background loaders, dialog callbacks and check listener methods each advance it. The flow is
 * START, then either an order list or a menu choice, then the guest count, after which the check
 * controller reports back through onStarted, onCompleted and onError. onCompleted hands the view a
 * bundle for the order screen. The view is set by attachView and is used by most states, while the
 * loaders run on a single background thread and write presenter fields directly.
 */
package ru.wellalix.restaurant.ui.order2;

import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Menu2;
import ru.wellalix.restaurant.model.Order;
import ru.wellalix.restaurant.model.OrderStatus2;
import ru.wellalix.restaurant.check.CheckController;
import ru.wellalix.restaurant.check.CheckListener;
import ru.wellalix.restaurant.check.ConnectionChecker;
import ru.wellalix.restaurant.util.CommonUtils;

public final class OrderPresenter implements CheckListener {

    // state:
    private OrderState state;
    /**
     * True when the flow creates an order rather than reopening one; set only by startNewOrder,
     * and it picks the GUESTS_COUNT branch.
     */
    private boolean newOrder;
    private String newOrderId;
    /**
     * Filled by OrdersLoader with the cached orders of this object and shown in ORDERS_LIST.
     */
    List orders;
    private List menus;
    /**
     * The existing order, set by MenuLoader or selectOrder.
     */
    Order order;

    // background operation:
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    // UI:
    private OrderView view;

    // input:
    private final boolean fastFood;
    final String orderId;
    final String objectId;
    
    /**
     * Read once at construction from the isKeepActualMenuPrice preference and passed as the second
     * argument of both startCheck and startNewCheck.
     */
    private final boolean guestCountRequired = AppPreferences.getInstance()
        .isKeepActualMenuPrice();
    private final CheckController orderManager;
    /**
     * Stays -1 until setGuestCount accepts a value, so a reopened order passes -1 to the order
     * screen.
     */
    private int guestCount = -1;
    private Runnable loadMenuTask = new MenuLoader(this);
    private Runnable loadOrdersTask = new OrdersLoader(this);

    /**
     * Registers itself as the shared order service's listener, so check progress and results
     * arrive on this presenter.
     */
    public OrderPresenter(Bundle args) {
        orderId = args.getString("ARG_ORDER_ID");
        objectId = args.getString("ARG_OBJECT_ID");
        fastFood = args.getBoolean("ARG_FAST_FOOD");
        orderManager = App.getInstance().getOrderService();
        orderManager.setListener(this);
    }

    void enterState(OrderState state) {
        this.state = state;
        new StringBuilder("status: ").append(state);
        switch(state) {
            // With no order id, the cached orders of the object are loaded for a choice; with one,
            // MenuLoader looks that order up and goes straight to menu selection.
            case START: {
                if (orderId == null)
                    executor.execute(loadOrdersTask);
                else 
                    executor.execute(loadMenuTask);
                break;
            }
            case MENU_LIST: {
                chooseMenu();
                break;
            }
            case ORDER_EDITOR: {
                break;
            }   
            case GUESTS_COUNT: {
                // A new fast-food order skips the dialog with zero guests, while other new orders
                // ask the user; an existing order is checked by its id, and without a picked order
                // a critical error stops the flow.
                if (newOrder) {
                    if (fastFood) 
                        setGuestCount(0D);
                    else 
                        view.showGuestCount();
                } else {
                    if (order == null) {
                        view.showError("checkGuestCount -> Не выбран заказ", true);
                        break;
                    }
                    orderManager.startCheck(order.getId(), guestCountRequired);
                }
                break;
            }
            case ORDERS_LIST: {
                view.showOrders(orders);
                break;
            }
            case PRECHECK: {
                // Needs a connection; otherwise a non-critical toast is shown and nothing is
                // opened.
                if (ConnectionChecker.isConnected(App.getInstance())) {
                    Bundle args = new Bundle();
                    args.putString("ARG_ORDER_ID", order.getId());
                    args.putString("ARG_OBJECT_ID", order.getObjectId());
                    view.openPrecheck(args);
                    
                } else {
                    view.showError(
                            App.getInstance().getString(R.string.connection_error), false);
                }
                break;
            }
       
        }
        
    }

    /**
     * Keeps the saved menu if it is among the user's active menus; otherwise 0 menus is a critical
     * error, exactly 1 is saved and used, and 2 or more open the chooser, whose pick comes back
     * through selectMenu.
     */
    private void chooseMenu() {
        final String prefMenuId = AppPreferences.getInstance().getCurrentMenuId();
        menus = RestaurantDao.create(DatabaseHelper.getInstance())
                .getActiveMenus(AppPreferences.getInstance().getUserAddId());
        for (Menu2 menu : (List<Menu2>) menus) {
            if (menu.getId().equals(prefMenuId)) {
                Log.i("ORDER_OPEN", "work menu list contains current menu");
                enterState(OrderState.GUESTS_COUNT);
                return;
            }
        }
        Log.i("ORDER_OPEN", "work menu list doesn't contain current menu");
        switch(menus.size()) {
            case 0: {
                view.showError(App.getInstance().
                        getString(R.string.err_no_menu_for_users), true);
                break;
            }
            case 1: {
                AppPreferences.getInstance().setCurrentMenuId(((Menu2)menus.get(0)).getId());
                enterState(OrderState.GUESTS_COUNT);
                break;
            }
            default: {
                view.showMenuChooser();
            }
        }
    }

    /**
     * Without a connection only a toast is shown and newOrder is left unchanged.
     */
    public final void startNewOrder() {
        boolean hasConnection = ConnectionChecker.isConnected(App.getInstance());
        if (!hasConnection) {
            view.showError(App.getInstance().
                    getString(R.string.connection_error), false);
        } else {
            newOrder = true;
            enterState(OrderState.MENU_LIST);
        }
    }
    
    /**
     * The count is truncated, e.g. 2.7 becomes 2, and a fresh GUID becomes the new order id for
     * the check; a negative count detaches the view instead.
     */
    public final void setGuestCount(double count) {
        if (count >= 0) {
            guestCount = (int)count;
            newOrderId = CommonUtils.newGuid();
            orderManager.startNewCheck(newOrderId, guestCountRequired);
        } else {
            view.detach();
        }
    }

    @Override
    public final void onError(String text) {
        view.hideProgress();
        view.showError(text, true);
    }
    
    /**
     * A null order with a connection is ignored; an order already at precheck status jumps to
     * PRECHECK, and any other goes through menu selection.
     */
    public final void selectOrder(Order order) {
        boolean hasConnection = ConnectionChecker.isConnected(App.getInstance());
        if (!hasConnection) {
            view.showError(App.getInstance().
                    getString(R.string.connection_error), false);
        
        } else if (order != null) {
            this.order = order;
            if (order.getStatus() == OrderStatus2.PRECHECK) {
                enterState(OrderState.PRECHECK);
            } else {
                enterState(OrderState.MENU_LIST);
            }
            // continues with menu-selection!
        }
    }
    
    /**
     * Only the first attach with a non-null view starts the flow; later attaches just swap the
     * view and keep the current state.
     */
    public final void attachView(OrderView view) {
        this.view = view;
        if (view != null && state == null) {
            enterState(OrderState.START);
            
        } 
            
    }

    public final void selectMenu(String menuId) {
        AppPreferences.getInstance().setCurrentMenuId(menuId);
        enterState(OrderState.GUESTS_COUNT);
    }

    /**
     * The order id is the generated one for a new order, otherwise the picked order's id; e.g.
     * reopening passes that id with guest count -1 and newOrder false.
     */
    @Override
    public final void onCompleted() {
        Bundle args = new Bundle();
        args.putString("ARG_OBJECT_ID", objectId);
        args.putString("ARG_ORDER_ID", 
                ((newOrderId != null) ? newOrderId : order.getId()));
        args.putInt("ARG_GUEST_COUNT", guestCount);
        args.putBoolean("ARG_NEW_ORDER", newOrder);
        args.putString("ARG_MENU_ID", 
                   AppPreferences.getInstance().getCurrentMenuId());
        args.putBoolean("ARG_FAST_FOOD", fastFood);
        view.hideProgress();
        view.openOrder(args);
    }

    @Override
    public final void onStarted() {
        view.showProgress();
    }

}
