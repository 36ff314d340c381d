/*
 * Takes a Double from the callback and uses it as the order's guest count.
 */
package ru.wellalix.restaurant;

import ru.wellalix.restaurant.util.ItemCallback;

final class OrderAmountListener implements ItemCallback {
	final OrderActivity activity;
	
	OrderAmountListener(OrderActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void accept(Object o) {
        // intValue truncates toward zero, so 3.9 becomes 3 guests; a non-Double item throws
        // ClassCastException.
        Double amount = (Double)o;
		this.activity.orderController.setGuestCount(amount.intValue());
    }
}
