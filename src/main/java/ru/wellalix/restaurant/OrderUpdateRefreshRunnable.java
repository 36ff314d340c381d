/*
 * Posted by OrderUpdateListener after an item is marked sent; it redraws the order items adapter
 * if one exists.
 */
package ru.wellalix.restaurant;

final class OrderUpdateRefreshRunnable implements Runnable {
	final OrderUpdateListener parent;
	
	OrderUpdateRefreshRunnable(OrderUpdateListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		if (parent.activity.orderItemsAdapter != null) {
			parent.activity.orderItemsAdapter.notifyDataSetChanged();
		}
	}
}
