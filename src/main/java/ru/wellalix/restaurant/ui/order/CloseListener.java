/*
 * Clears the menu search through the fragment's menuController when the search view closes, and
 * returns false so the view's default close handling still runs.
 */
package ru.wellalix.restaurant.ui.order;

import android.widget.SearchView;

final class CloseListener implements SearchView.OnCloseListener {
    final OrderFragment fragment;

    CloseListener(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    @Override
    public final boolean onClose() {
        this.fragment.menuController.clearSearch();
        return false;
    }
}
