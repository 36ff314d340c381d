/*
 * Forwards a click on a dish's edit button to onItemSelected with the dish it was built for; with
 * no listener the click does nothing.
 */
package ru.wellalix.restaurant.order.adapter;

import android.view.View;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.ui.order.OrderItemListener;

final class EditDishListener implements View.OnClickListener {
	OrderItemListener listener;
	NamedOrderItem dish;
	
	public EditDishListener(OrderItemListener listener, NamedOrderItem dish) {
		this.listener = listener;
		this.dish = dish;
	}
	
	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onItemSelected(dish);
		}
	}
}
