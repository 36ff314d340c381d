package ru.wellalix.restaurant;

import ru.wellalix.restaurant.util.ItemCallback;

final class AdapterRefreshListener implements ItemCallback {
	final OrderActivity activity;
	
	AdapterRefreshListener(OrderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void accept(Object item) {
		// The adapter is refreshed on the UI thread whatever thread calls accept; the item is ignored.
		this.activity.runOnUiThread(new AdapterRefreshRunnable(this));
	}
}
