package ru.wellalix.restart.waiter.ui.phone.order.callback;

/**
 * Deferred call to the presenter's bindView. It captures only the presenter.
 */
final class OrderReloadRunnable implements Runnable {

    private final OrderPresenter owner;

    private OrderReloadRunnable(OrderPresenter owner) {
        this.owner = owner;
    }

    public static Runnable create(OrderPresenter owner) {
        return new OrderReloadRunnable(owner);
    }

    @Override
    public final void run() {
        OrderPresenter.bindView(owner);
    }
}
