/*
 * Parses a typed quantity string and, when it is a positive integer, stores it on the captured
 * item through setPriority and passes the item to the presenter's view with addItem.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.util.ValueCallback;

final class CountInputCallback implements ValueCallback {

    final OrderPresenter owner;
    final NamedOrderItem item;

    CountInputCallback(OrderPresenter owner, NamedOrderItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void accept(Object value) {
        String input = (String) value;
        try {
            // Non-numeric or out-of-range text, such as "abc" or "3000000000", throws here and is
            // only printed, so the item stays as it was.
            int parsedValue = Integer.parseInt(input);
            // Only positive numbers are applied; anything else is ignored
            if (parsedValue > 0) {
                item.setPriority(parsedValue);
                owner.view.addItem(item);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
