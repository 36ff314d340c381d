/*
 * Hands the menu item list captured from ListUpdateListener to the activity's menu adapter; it is
 * meant to run on the UI thread.
 */
package ru.wellalix.restaurant;

import java.util.List;

final class ListUpdateRunnable implements Runnable {
	final ListUpdateListener listener;
	final List items;
	
	ListUpdateRunnable(ListUpdateListener listener, List items) {
		this.listener = listener;
		this.items = items;
	}

	@Override
	public final void run() {
		listener.activity.menuItemsAdapter.setItems(this.items);
	}
}
