/*
 * Executor task for an order EntityEvent: it applies the change to the presenter's stored order
 * list through OrderSyncer, then shows that list again.
 */
package ru.wellalix.restaurant.ui.main;

import ru.wellalix.restart.waiter.sync.event.EntityEvent;
import ru.wellalix.restaurant.orders.OrderSyncer;

final class UpdateOrderTask implements Runnable {
    private final OrdersPresenter presenter;
    private final EntityEvent event;

    private UpdateOrderTask(OrdersPresenter presenter, EntityEvent event) {
        this.presenter = presenter;
        this.event = event;
    }

    public static Runnable create(OrdersPresenter presenter, EntityEvent event) {
        return new UpdateOrderTask(presenter, event);
    }

    @Override
    public final void run() {
        // Runs on the presenter's single executor, so it never overlaps a task that replaces
        // presenter.orders.
        OrderSyncer syncer = new OrderSyncer(presenter.userId);
        syncer.applyOrderChange(1, event.getEntityId(), presenter.orders);
        if (presenter.view != null) {
            // Shows the stored list itself; OrdersListFragment copies it into its adapter on the
            // UI thread.
            presenter.view.showOrders(presenter.orders);
        }
    }
}
