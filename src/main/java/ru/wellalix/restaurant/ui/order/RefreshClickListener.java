package ru.wellalix.restaurant.ui.order;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final OrderFragment fragment;

    RefreshClickListener(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    @Override
    public final void onClick(View view) {
        // Any click, whatever the view, returns the menu lists to the root of the menu.
        this.fragment.menuController.resetNavigation();
    }
}
