/*
 * Wraps one order item as a non-section row so the adapter renders it as a dish entry.
 */
package ru.wellalix.restaurant.order.adapter;

import ru.wellalix.restaurant.model.NamedOrderItem;

public final class DishRow implements ListRow {
	private NamedOrderItem dish;
	
	public DishRow(NamedOrderItem amItem) {
		this.dish = amItem;
	}
	
	@Override
	public boolean isSection() {
		return false;
	}

	public NamedOrderItem getDish() {
		return dish;
	}
}
