/*
 * Runs on the UI thread to tell the activity's order items adapter to redraw, and does nothing
 * while that adapter is still null.
 */
package ru.wellalix.restaurant;

final class AdapterRefreshRunnable implements Runnable {
	final AdapterRefreshListener parent;
	
	AdapterRefreshRunnable(AdapterRefreshListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		if (parent.activity.orderItemsAdapter != null) {
			parent.activity.orderItemsAdapter.notifyDataSetChanged();
		}
	}
}
