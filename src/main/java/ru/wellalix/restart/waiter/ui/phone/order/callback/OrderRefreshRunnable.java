package ru.wellalix.restart.waiter.ui.phone.order.callback;

/**
 * Deferred call to the presenter's performRefresh. It holds no state besides the presenter.
 */
final class OrderRefreshRunnable implements Runnable {

    private final OrderPresenter owner;

    private OrderRefreshRunnable(OrderPresenter owner) {
        this.owner = owner;
    }

    public static Runnable create(OrderPresenter owner) {
        return new OrderRefreshRunnable(owner);
    }

    @Override
    public final void run() {
        OrderPresenter.performRefresh(owner);
    }
}
