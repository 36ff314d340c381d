/*
 * Reloads the order in the owning OrderActivity whenever the adapter this observer is registered
 * on reports a data change.
 */
package ru.wellalix.restaurant;

import android.database.DataSetObserver;

final class AdapterChangeObserver extends DataSetObserver {
	final OrderActivity activity;
	
	AdapterChangeObserver(OrderActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onChanged() {
		this.activity.reloadOrder();
	}
}
