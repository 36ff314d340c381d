/*
 * Drives the menu search screen for an order session. Heavy work runs on one background thread in
 * submission order: the constructor first builds the MenuSearchFilter from the visible menu and
 * the session's items, and later lookups, list loads and item additions queue behind it. Adding a
 * menu item runs the session's addMenuItem on that thread. Its questions for a guest number,
 * modifiers or a price open a dialog in the view and block the thread until the answer is put into
 * a one-slot queue. detach removes the session listener added in the constructor and shuts the
 * thread down.
 */
package ru.wellalix.restart.waiter.ui.phone.order.presenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.wellalix.restart.waiter.menu.MenuNavigator;
import ru.wellalix.restart.waiter.model.ModifierTotals;
import ru.wellalix.restart.waiter.model.OrderListenerAdapter;
import ru.wellalix.restart.waiter.ui.phone.order.menu.CartItem;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.MenuNode;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Product;

public final class OrderPresenter {
    ru.wellalix.restart.waiter.model.OrderPresenter session;

    SearchMenuView view;

    MenuSearchFilter order;

    /**
     * Counted down once the filter is built; attachView waits on it.
     */
    CountDownLatch loaded = new CountDownLatch(1);

    /**
     * One worker thread, so tasks never overlap and a lookup always runs after the filter is
     * built.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    private final OrderListenerAdapter listener = new SearchPresenterAdapter(this);

    public OrderPresenter(ru.wellalix.restart.waiter.model.OrderPresenter session, MenuNavigator menu) {
        this.session = session;
        this.session.addListener(listener);

        executor.execute(() -> {
            order = new MenuSearchFilter(menu.getVisibleItems(), session.getItems());
            loaded.countDown();
        });
    }

    // Recomputes the counts of the listed items from the order and pushes the changed ones to the view.
    void refreshCounts() {
        // Runs on the caller's thread and reads order directly, so the filter must already be
        // built.
        List<CartItem> items = order.getFilteredItems();
        // Builds zero-quantity copies of the listed items, then gives each copy the sum of the
        // counts of order items whose product id equals its code. For example, order items for
        // code A with counts 2 and 1 give 3.
        List<CartItem> counted = new ArrayList<>();
        for (CartItem item : items) {
            counted.add(new CartItem(item.getItem(), 0.0));
        }
        for (CartItem item : counted) {
            for (NamedOrderItem orderItem : (List<NamedOrderItem>) session.getItems()) {
                if (item.getCode().equals(orderItem.getProdId())) {
                    item.setQuantity(item.getQuantity() + orderItem.getCount());
                }
            }
        }
        // Only items whose shown quantity differs from the sum are updated in place and redrawn,
        // so an item already at 3 is left alone.
        Set<CartItem> changed = new HashSet<>();
        for (int i = 0; i < items.size(); i++) {
            CartItem item = items.get(i);
            CartItem countedItem = counted.get(i);
            if (item.getQuantity() != countedItem.getQuantity()) {
                item.setQuantity(countedItem.getQuantity());
                changed.add(item);
            }
        }
        for (CartItem item : changed) {
            view.showMenuItem(item);
        }
    }

    /**
     * shutdown lets queued tasks finish, but any later execute call is rejected with
     * RejectedExecutionException.
     */
    public final void detach() {
        session.removeListener(listener);
        ((ExecutorService) executor).shutdown();
    }

    public final void lookupItem(String term) {
        // The filter call runs on the worker. The view is read once into a local, so clearing the
        // field between the check and the call has no effect.
        executor.execute(() -> {
            SearchMenuView current = view;
            if (current != null) {
                current.updateList(order.filter(term));
            }
        });
    }

    /**
     * Reads the product from the database on the caller's thread, then hands both to the view.
     */
    public final void openItem(CartItem item) {
        RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
        final Product product = dao.getProduct(item.getCode());
        view.showItemDescription(item, product);
    }

    public final void attachView(SearchMenuView view) {
        this.view = view;
        if (this.view != null) {
            // The wait happens on the worker, not the caller. The view is checked again because it
            // may have been cleared while the task waited, and an interrupt is only logged before
            // the list loads.
            executor.execute(() -> {
                try {
                    loaded.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (this.view != null) {
                    this.view.updateList(order.getAllItems());
                }
            });
        }
    }

    public final void onEvent(final MenuNode item) {
        // addMenuItem runs on the worker and may call the methods below, each of which blocks that
        // worker until the view answers, so lookups wait until it returns.
        executor.execute(() -> session.addMenuItem(item, new ModifierTotals() {
            @Override
            public final int getCount() {
                String count = null;
                ArrayBlockingQueue<String> blockingQueue = new ArrayBlockingQueue<>(1);
                // The dialog starts from the session's seat number. The worker waits on take until
                // the answer is put in the queue and then parses it as an int; an interrupt
                // returns -1.
                view.showGuestNumberDialog(session.getSeatNumber(), QueueTextPutterAlt.create(OrderPresenter.this, blockingQueue));
                try {
                    count = blockingQueue.take();
                    return Integer.valueOf(count);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return -1;
            }

            @Override
            public final int getCountFor(NamedOrderItem orderItem) {
                // Same blocking hand-off for the modifier screen, whose answer is already an
                // Integer; an interrupt returns -1.
                ArrayBlockingQueue<Integer> blockingQueue = new ArrayBlockingQueue<>(1);
                view.openModifiers(orderItem, QueueIntPutter.create(blockingQueue));
                try {
                    return blockingQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return -1;
            }

            @Override
            public final void setTitle(String title) {
                view.showMessage(title);
            }

            @Override
            public final double getTotal() {
                ArrayBlockingQueue<String> blockingQueue = new ArrayBlockingQueue<>(1);
                // The entered price is parsed as a double; an answer of -1 and an interrupt both
                // yield NaN.
                view.showPriceDialog(QueueTextPutter.create(OrderPresenter.this, blockingQueue));
                String price = null;
                try {
                    price = blockingQueue.take();
                    double number = Double.valueOf(price);
                    return (number == -1) ? Double.NaN : number;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return Double.NaN;
            }
        }));
    }

    public final void toggleMode() {
        // With the keyboard open a call only hides it; with it closed a call dismisses the search
        // fragment.
        if (view.isKeyboardShown()) {
            view.hideKeyboard();
        }
        else {
            view.dismissSearchFragment();
        }
    }
}
