/*
 * Turns a long press on a dish row into a removal request by passing the dish it was built with to
 * onItemRemoved, when a listener is set.
 */
package ru.wellalix.restaurant.order.adapter;

import android.view.View;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.ui.order.OrderItemListener;

final class DishLongClickListener implements View.OnLongClickListener {
	OrderItemListener listener;
	NamedOrderItem dish;

	public DishLongClickListener(OrderItemListener listener, NamedOrderItem dish) {
		this.listener = listener;
		this.dish = dish;
	}

	@Override
	public boolean onLongClick(View v) {
		if (listener != null) {
			listener.onItemRemoved(dish);
		}
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
