package ru.wellalix.restart.waiter.ui.phone.order.callback;

/**
 * Deferred call to the presenter's startSending. It captures only the presenter.
 */
final class OrderPrintRunnable implements Runnable {

    private final OrderPresenter owner;

    private OrderPrintRunnable(OrderPresenter owner) {
        this.owner = owner;
    }

    public static Runnable create(OrderPresenter owner) {
        return new OrderPrintRunnable(owner);
    }

    @Override
    public final void run() {
        OrderPresenter.startSending(owner);
    }
}
