/*
 * Callback for a quantity prompt: it keeps the presenter and the item the prompt was opened for,
 * and passes the returned text unparsed to applyQuantity, so parsing is left to the presenter.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.util.ValueCallback;

final class ItemCallback implements ValueCallback {

    private final OrderPresenter owner;
    private final NamedOrderItem item;

    private ItemCallback(OrderPresenter owner, NamedOrderItem item) {
        this.owner = owner;
        this.item = item;
    }

    public static ValueCallback create(OrderPresenter owner, NamedOrderItem item) {
        return new ItemCallback(owner, item);
    }

    @Override
    public final void accept(Object value) {
        OrderPresenter.applyQuantity(this.owner, this.item, (String)value);
    }
}
