/*
 * Deferred close of the order: holding only the presenter, it calls the presenter's static
 * closeOrder when it runs.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

final class OrderCloseRunnable implements Runnable {

    private final OrderPresenter owner;

    private OrderCloseRunnable(OrderPresenter owner) {
        this.owner = owner;
    }

    public static Runnable create(OrderPresenter owner) {
        return new OrderCloseRunnable(owner);
    }

    @Override
    public final void run() {
        OrderPresenter.closeOrder(owner);
    }
}
