/*
 * Wraps an OrderActivity so it can be passed where a ChangeCountHost is expected.
 */
package ru.wellalix.restaurant;

import ru.wellalix.restaurant.dialogs.ChangeCountHost;

final class OrderActivityHolder implements ChangeCountHost {
	
	final OrderActivity activity;
	
	OrderActivityHolder(OrderActivity activity) {
		this.activity = activity;
	}
}
