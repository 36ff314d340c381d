/*
 * Enables the menu groups again when the search view closes. Returning false lets SearchView carry
 * on with its default close handling.
 */
package ru.wellalix.restaurant;

import android.widget.SearchView;

final class SearchCloseListener implements SearchView.OnCloseListener {
	final OrderActivity activity;
	
	SearchCloseListener(OrderActivity activity) {
		this.activity = activity;
	}

    @Override
    public final boolean onClose() {
		this.activity.menuGroupsAdapter.setEnabled(true);
        return false;
    }
}
