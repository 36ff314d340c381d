/*
 * Tracks whether a search is active: non-empty query text disables the menu groups once, and
 * clearing the text enables them again.
 */
package ru.wellalix.restaurant;

import android.widget.SearchView;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
	final OrderActivity activity;
	
	SearchQueryListener(OrderActivity activity) {
		this.activity = activity;
	}

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to SearchView's default action.
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        // isLoaded guards the toggle, so the groups are disabled only on the first non-empty text
        // and enabled again only when the text is cleared.
        if(!newText.isEmpty()) {
            if(!this.activity.isLoaded) {
				this.activity.isLoaded = true;
				this.activity.menuGroupsAdapter.setEnabled(false);
            }

			// Each non-empty change submits the shared no-op runnable to the background executor.
			this.activity.backgroundExecutor.execute(NoOpRunnable.instance());
        } else if(this.activity.isLoaded) {
			this.activity.menuGroupsAdapter.setEnabled(true);
			this.activity.isLoaded = false;
        }

        return true;
    }
}
