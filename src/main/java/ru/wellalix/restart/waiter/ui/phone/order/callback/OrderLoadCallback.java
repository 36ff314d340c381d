/*
 * Value listener that forwards each change to the presenter's onStatusChanged; the value must be
 * an OrderItemState, or the cast throws ClassCastException before the presenter is reached.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import ru.wellalix.restart.waiter.event.ValueListener;
import ru.wellalix.restart.waiter.model.OrderItemState;

final class OrderLoadCallback implements ValueListener {

    private final OrderPresenter owner;

    private OrderLoadCallback(OrderPresenter owner) {
        this.owner = owner;
    }

    public static ValueListener create(OrderPresenter owner) {
        return new OrderLoadCallback(owner);
    }

    @Override
    public final void onValueChanged(Object value) {
        OrderPresenter.onStatusChanged(owner, (OrderItemState) value);
    }
}
