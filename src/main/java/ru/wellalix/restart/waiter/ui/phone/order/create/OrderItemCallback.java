/*
 * Forwards a tapped order from the adapter to the presenter's applyOrder, which selects it in the
 * state.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create;

import ru.wellalix.restart.waiter.ui.phone.base.ItemClickListener;
import ru.wellalix.restaurant.model.Order;

final class OrderItemCallback implements ItemClickListener {
    private final AreaObjectOrdersFragment fragment;

    private OrderItemCallback(AreaObjectOrdersFragment areaObjectOrdersFragment) {
        this.fragment = areaObjectOrdersFragment;
    }

    public static ItemClickListener create(AreaObjectOrdersFragment areaObjectOrdersFragment) {
        return new OrderItemCallback(areaObjectOrdersFragment);
    }

    @Override
    public void onItemClick(Object item) {
        // The cast expects the adapter to deliver only Order items; any other type throws
        // ClassCastException.
        fragment.presenter.applyOrder((Order) item);
    }
}
