/*
 * Runs a menu search on every text change and returns true to mark the change handled; submit
 * returns false, leaving the search view's default submit behavior.
 */
package ru.wellalix.restaurant.ui.order;

import android.widget.SearchView;

final class QueryTextListener implements SearchView.OnQueryTextListener {
    final OrderFragment fragment;

    QueryTextListener(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        this.fragment.menuController.search(newText);
        return true;
    }
}
