/*
 * Adapts the presenter's runOperation to the ItemFinder interface used while sending: each find
 * call passes the start position and item list through and returns the presenter's int result
 * unchanged.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import java.util.List;

import ru.wellalix.restart.waiter.model.ItemFinder;

final class OrderSendCallback implements ItemFinder {

    private final OrderPresenter owner;

    private OrderSendCallback(OrderPresenter owner) {
        this.owner = owner;
    }

    public static ItemFinder create(OrderPresenter owner) {
        return new OrderSendCallback(owner);
    }

    @Override
    public final int find(int startPosition, List items) {
        return OrderPresenter.runOperation(owner, startPosition, items);
    }
}
