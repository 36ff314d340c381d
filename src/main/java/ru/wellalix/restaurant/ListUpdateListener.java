package ru.wellalix.restaurant;

import java.util.List;

import ru.wellalix.restaurant.util.ItemCallback;

final class ListUpdateListener implements ItemCallback {
	final OrderActivity activity;
	
	ListUpdateListener(OrderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void accept(Object obj) {
		// obj must be a List. The menu adapter is updated on the UI thread.
		List menuItems = (List)obj;
		activity.runOnUiThread(new ListUpdateRunnable(this, menuItems));
	}
}
