package ru.wellalix.restaurant;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.util.ItemCallback;

final class OrderUpdateListener implements ItemCallback {
	final OrderActivity activity;
	
	OrderUpdateListener(OrderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void accept(Object item) {
		// item must be a NamedOrderItem or this throws ClassCastException. The item is marked sent
		// before the list is redrawn.
		NamedOrderItem orderEntry = (NamedOrderItem)item;

        this.activity.orderController.markItemSent(orderEntry);

        this.activity.runOnUiThread(new OrderUpdateRefreshRunnable(this));
	}
}
