/*
 * Runs the order menu screen: it listens to the order model, menu navigation and the operation
 * history, and turns their events into calls on an attached view. Navigation results are merged
 * with order totals and selection marks and kept in filteredItems, which later order changes
 * update in place. Work that can block on dialogs runs on one background thread. Most handlers use
 * the view without checking it, so a view must be attached before events arrive.
 */
package ru.wellalix.restart.waiter.ui.phone.order.menu;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.wellalix.restart.waiter.event.ValueListener;
import ru.wellalix.restart.waiter.menu.MenuNavigator;
import ru.wellalix.restart.waiter.menu.MenuUtils;
import ru.wellalix.restart.waiter.menu.OperationHistory;
import ru.wellalix.restart.waiter.model.OrderListener;
import ru.wellalix.restart.waiter.model.OrderPresenter;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.MenuNode;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.OrderItem;
import ru.wellalix.restaurant.model.Product;

public final class MenuPresenter implements ValueListener, OrderListener {
    OrderMenuView view;
    OrderPresenter orderManager;
    RestaurantDao menuRepository;
    OperationHistory orderSession;

    List<NamedOrderItem> orderItems;
    List<CartItem> filteredItems;
    List<String> filters;
    private MenuNavigator cartStore;
    /**
     * One thread runs tasks in the order they were submitted, so an undo or a second tap waits
     * until an earlier add finishes, which can include DialogBridge blocking on a dialog.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    MenuPresenter(OrderPresenter orderManager, MenuNavigator cartStore,
                  OperationHistory orderSession) {
        this.orderManager = orderManager;
        this.cartStore = cartStore;
        this.orderSession = orderSession;

        // These listeners are removed in detach; until then this presenter receives session count
        // changes and order events.
        orderSession.getCount().addListener(this);
        orderManager.addListener(this);

        orderItems = orderManager.getItems();
        menuRepository = RestaurantDao.of(DatabaseHelper.getInstance());

        // A result is dropped when it is null or no view is attached; otherwise it is merged,
        // stored as filteredItems and shown.
        cartStore.addObserver(items -> {
            if (view != null) {
                if (items != null) {
                    filteredItems = MenuUtils.attachTotals((List) items, (List) orderItems);
                    filteredItems = MenuUtils.markSelected(menuRepository, filteredItems, filters);
                    view.showItems(filteredItems);
                }
            }
        });

        cartStore.setItemsListener(list -> updateItems(list));

        cartStore.setLoadListener(() -> updateView());

        filters = menuRepository.getProdIdsWithMods();

    }

    private void updateItems(List list) {
        // An empty breadcrumb means the root, where the first tab is selected before navigation is
        // shown; this needs an attached view.
        if (list.size() == 0) {
            view.selectFirstTab();
        }
        view.showNavigation(list);
    }

    /**
     * Replays state to a newly attached view: the tabs, the breadcrumb and the stored list. If no
     * list has been built yet, it asks for the root instead.
     */
    final void updateView() {
        if (view != null) {
            if (cartStore.getItems() != null) {
                view.showTabs(cartStore.getItems());
            }
            if (filteredItems != null) {
                updateItems(cartStore.getBreadcrumb());
                view.showItems(filteredItems);
            } else {
                cartStore.goToRoot();
            }
            // true while the session count is zero; the view then hides the back stack (undo)
            // control.
            view.setBackStackVisible(((Integer) orderSession.getCount().getValue()) == 0);
            view.setCourseButtonVisible(!orderManager.isFastFood() && orderManager.isOrderLocked());
        }
    }


    /**
     * Recounts each shown item from the order. Copies start at zero, and every order line with the
     * same product id and a status other than 3 adds its count. Only items whose total changed are
     * updated and sent to the view. Example: an item showing 1, with lines of counts 2 and 1 where
     * the second has status 3, becomes 2 and is sent once. Needs filteredItems and view to be set.
     */
    private void recalculateQuantities() {
        List<CartItem> newItems = new ArrayList<>();
        for (CartItem menuItem : filteredItems) {
            newItems.add(new CartItem(menuItem.getItem(), 0));
        }
        for (CartItem menuItem : newItems) {
            for (NamedOrderItem orderItem : (List<NamedOrderItem>) orderManager.getItems()) {
                if (orderItem.getStatus() != 3 && menuItem.getCode().equals(orderItem.getProdId())) {
                    menuItem.setQuantity(menuItem.getQuantity() + orderItem.getCount());
                }
            }
        }

        Set<CartItem> changedItems = new HashSet<>();
        for (int i = 0; i < filteredItems.size(); i++) {
            CartItem menuItem = filteredItems.get(i);
            CartItem newMenuItem = newItems.get(i);
            if (menuItem.getQuantity() != newMenuItem.getQuantity()) {
                menuItem.setQuantity(newMenuItem.getQuantity());
                changedItems.add(menuItem);
            }
        }

        for (CartItem item : changedItems) {
            view.addItem(item);
        }
    }

    @Override
    public final void onValueChanged(Object value) {
        Integer integer = (Integer) value;
        if (view != null) {
            view.setBackStackVisible(integer == 0);
        }
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onListChanged(List items) {
        // Kept for the next navigation merge, while the recount reads the order model again.
        orderItems = items;
        recalculateQuantities();
    }

    public final void onItemSelected(CartItem item) {
        if (!item.isFolder()) {
            // Only items that are not folders are looked up by code.
            Product product = RestaurantDao.of(DatabaseHelper.getInstance()).getProduct(item.getCode());
            view.showItemDescription(item, product);
        }
    }

    public final void attachView(OrderMenuView view) {
        this.view = view;
        updateView();
    }

    @Override
    public final void onSeatAdded(OrderItem seat) {
        recalculateQuantities();
    }

    final void deselectItem(MenuNode node) {
        cartStore.navigateTo(node);
        view.hideRedactMods();
    }

    @Override
    public final void onItemAdded(NamedOrderItem item) {
        recalculateQuantities();
    }

    @Override
    public final void onItemChanged(NamedOrderItem item, boolean selected) {
        if (selected) {
            // The edit control reopens the order item; any result other than 3000 only hides the
            // control.
            view.showRedactMods(() -> view.openOrder(item, o -> {
                view.hideRedactMods();
                // 3000 is the result code for changed modifiers
                if (o == 3000) {
                    orderManager.replaceItem(item);
                    Log.i("MenuPresenter", "item mods changed: " + item.getProductName());
                }
            }));
        } else {
            view.hideRedactMods();
        }
    }

    final void cancelSelection() {
        cartStore.goToRoot();
        view.hideRedactMods();
    }

    @Override
    public final void onSeatRemoved(OrderItem seat) {
        recalculateQuantities();
    }

    final void onItemTapped(MenuNode item) {
        if (item.isGroup()) {
            // A group already among the items shown as tabs is navigated to and highlighted; any
            // other group is opened from the current level.
            if (cartStore.getItems().contains(item)) {
                cartStore.navigateTo(item);
                view.selectItem(item);
            } else {
                cartStore.openNode(item);
            }
        } else {
            if (item.isStopped()) {
                view.showErrorMessage(App.getInstance().getString(R.string.menu_item_in_top_list));
            } else {
                // Runs on the background thread because DialogBridge blocks until its dialogs
                // answer.
                executor.execute(() -> orderManager.addMenuItem(item, new DialogBridge(this)));
            }
        }
    }

    @Override
    public final void onItemRemoved(NamedOrderItem item) {
    }

    /**
     * After shutdown the executor rejects new tasks, so taps, reloads and refreshes must not come
     * after detach.
     */
    final void detach() {
        orderManager.removeListener(this);
        orderSession.getCount().removeListener(this);
        ((ExecutorService) executor).shutdown();
    }

    @Override
    public final void onSeatUpdated(OrderItem seat) {
        recalculateQuantities();
    }

    final void reloadItems() {
        // Undo waits in the queue behind any add still waiting on a dialog.
        executor.execute(() -> orderSession.undo());
    }

    public final void refreshOrder() {
        executor.execute(() -> {
            List seats = orderManager.getSeats();
            // The chosen index is passed to selectSeat plus one, so choice 0 selects 1; the other
            // callback resets seating.
            view.showCourseDialog(seats,
                    o -> orderManager.selectSeat(o + 1),
                    o -> orderManager.resetSeating()
            );
        });
    }
}
