package ru.wellalix.restart.waiter.ui.phone.order;

import ru.wellalix.restaurant.util.ItemCallback;

final class OrderLabelConsumer implements ItemCallback {
    private final OrderPresenter presenter;

    private OrderLabelConsumer(OrderPresenter presenter) {
        this.presenter = presenter;
    }

    public static ItemCallback create(OrderPresenter presenter) {
        return new OrderLabelConsumer(presenter);
    }

    @Override
    public final void accept(Object item) {
        // Only a String or null is accepted; any other type fails the cast before onMenuSelected runs.
        presenter.onMenuSelected((String) item);
    }
}
