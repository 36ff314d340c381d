/*
 * Connects the order model to an OrderView. The constructor takes the session and menu navigator
 * from the load result and subscribes to total and listener events. attachView pushes the current
 * state into the view, and the callbacks forward later changes. Most callbacks return early while
 * no view is attached. User input returns through consumers created here and ends in the
 * package-private on... methods. detach must be called to unsubscribe from the model and stop the
 * background executor used for loading menus.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.wellalix.restart.waiter.event.ValueListener;
import ru.wellalix.restart.waiter.menu.MenuNavigator;
import ru.wellalix.restart.waiter.model.ItemChangeListener;
import ru.wellalix.restart.waiter.model.ModifierLoadResult;
import ru.wellalix.restart.waiter.model.ModifierSelectionListener;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.AppConfig;

/**
 * Презентер главной страницы блюд (заказа)
 *
 * @see ModifierSelectionListener
 * @see ItemChangeListener
 */
public final class OrderPresenter implements ModifierSelectionListener, ItemChangeListener {
    /**
     * Subscribes to the model right away, so events can arrive before attachView. The null checks
     * on view cover that window.
     */
    public OrderPresenter(ModifierLoadResult loadResult) {
        model = loadResult.getSession();
        store = loadResult.getRequest();
        model.addTotalObserver(totalObserver);
        model.addSeatListener(this);
        model.addTotalListener(this);
    }

    /**
     * Reached through totalObserver, which casts the raw value to Double. Does nothing while no
     * view is attached.
     */
    private void showTotal(Double total) {
        if (view == null) {
            return; }
        view.setTotal(total);
    }

    @Override
    public final void onCleared() {
    }

    @Override
    public final void onAdded(int index) {
        if (view == null) {
            return; }
        view.removeItem(index);
    }

    @Override
    public final void onTimeChanged(int seat, int total) {
    }

    @Override
    public final void onRemoved(int index) {
        if (view == null) {
            return; }
        view.removeItem(index);
    }

    @Override
    public final void onChanged(AppConfig order) {
        if (view == null) {
            return; }
        view.setOrder(order);
    }

    /**
     * Passing null only stops the callbacks from reaching a view; model subscriptions stay in
     * place. In fast-food mode the message receives -1 instead of the item count.
     */
    public final void attachView(OrderView inputView) {
        view = inputView;
        if (view != null) {
            view.showMessage(model.isFastFood() ? -1 : model.getItemCount());
            view.setLoading(model.isFastFood());
            view.setTotal(model.getTotal());
            if (model.isOrderLocked()) {
                view.removeItem(model.getSeat()); }
            else {
                view.close(); }
            view.selectItem(model.getSeatNumber());
            view.showError(model.getAreaName());
            view.setOrder(model.getCustomer());
        }
    }

    /**
     * After this, the executor is shut down and rejects new tasks, so loadItems must not be called
     * again.
     */
    public final void detach() {
        model.removeTotalObserver(totalObserver);
        model.removeSeatListener(this);
        model.removeTotalListener(this);
        executor.shutdown();
    }

    /**
     * Reads the active menus for the stored user id from the database on the background executor.
     * It then hands them, with a label consumer, to the view from that same background thread.
     */
    public final void loadItems() {
        executor.execute(() -> {
            String companyId = AppPreferences.getInstance().getUserAddId();
            RestaurantDao restaurantDao = RestaurantDao.create(DatabaseHelper.getInstance());
            List menus = restaurantDao.getActiveMenus(companyId);
            view.showItems(menus, OrderLabelConsumer.create(this));
        });
    }

    /**
     * Unlike the other callbacks, this has no null check, so a view must already be attached.
     */
    public final void showPayment() {
        view.addItem(model.getCustomer(), model.getOrderId(), OrderPaymentConsumer.create(this));
    }

    public final void showCount() {
        if (view == null) {
            return; }
        // The dialog opens prefilled with the current seat number. The entered text comes back
        // through a consumer bound to this presenter.
        view.showDialog(model.getSeatNumber(), OrderStringConsumer.create(this));
    }

    /**
     * Re-pushes only the fast-food mode and the seat number. Returns without effect if either the
     * view or the model is null.
     */
    public final void refreshHeader() {
        if (view == null || model == null) {
            return; }
        view.setLoading(model.isFastFood());
        view.selectItem(model.getSeatNumber());
    }

    // Введённое значение принимается, только если оно не меньше текущего
    void onSeatNumberEntered(String text) {
        // Non-numeric text is logged and ignored. For example, with a current value of 4, "6" sets
        // 6 and reselects the item, while "3" changes nothing.
        try {
            int number = Integer.parseInt(text);
            if (number >= model.getSeatNumber()) {
                model.setGuestCount(number);
                view.selectItem(model.getSeatNumber());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    void onCustomerSelected(AppConfig customer) {
        model.setCustomer(customer);
    }

    /**
     * A null menu id is ignored; any other id makes the navigator refresh to that menu.
     */
    void onMenuSelected(String menuId) {
        if (menuId != null) {
            store.refresh(menuId);
        }
    }

    OrderView view;
    ru.wellalix.restart.waiter.model.OrderPresenter model;
    MenuNavigator store;
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Kept in a field so that detach can remove the same instance it registered.
     */
    private final ValueListener totalObserver = o -> showTotal((Double) o);
}
