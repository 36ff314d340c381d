package ru.wellalix.restaurant;

import java.util.List;

import ru.wellalix.restaurant.util.ItemCallback;

final class ListUpdateListener implements ItemCallback {
	final OrderActivity activity;
	
	ListUpdateListener(OrderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void accept(Object item) {
		// item must be a List. The menu adapter is updated on the UI thread.
		List menuItems = (List)item;
		activity.runOnUiThread(new ListUpdateRunnable(this, menuItems));
	}
}
