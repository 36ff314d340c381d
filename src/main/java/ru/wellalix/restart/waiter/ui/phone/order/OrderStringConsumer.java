/*
 * Routes a ValueCallback result to the presenter's onSeatNumberEntered, casting it to String
 * first.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import ru.wellalix.restaurant.util.ValueCallback;

final class OrderStringConsumer implements ValueCallback {
    private final OrderPresenter presenter;

    private OrderStringConsumer(OrderPresenter presenter) {
        this.presenter = presenter;
    }

    public static ValueCallback create(OrderPresenter presenter) {
        return new OrderStringConsumer(presenter);
    }

    @Override
    public final void accept(Object value) {
        // Non-String values fail this cast, while null is forwarded unchanged.
        presenter.onSeatNumberEntered((String) value);
    }
}
