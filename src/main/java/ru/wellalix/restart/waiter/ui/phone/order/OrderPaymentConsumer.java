/*
 * Adapts a ValueCallback to the presenter by casting each delivered value to AppConfig and passing
 * it to onCustomerSelected.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import ru.wellalix.restaurant.model.AppConfig;
import ru.wellalix.restaurant.util.ValueCallback;

final class OrderPaymentConsumer implements ValueCallback {
    private final OrderPresenter presenter;

    private OrderPaymentConsumer(OrderPresenter presenter) {
        this.presenter = presenter;
    }

    public static ValueCallback create(OrderPresenter presenter) {
        return new OrderPaymentConsumer(presenter);
    }

    @Override
    public final void accept(Object value) {
        // A non-null value of another type throws ClassCastException here, while null passes
        // through to the presenter.
        presenter.onCustomerSelected((AppConfig) value);
    }
}
