package ru.wellalix.restaurant.ui.order;

import android.view.View;
import android.widget.AdapterView;

import ru.wellalix.restaurant.model.MenuItem2;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final OrderFragment fragment;

    MenuItemClickListener(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The tapped dish is added to the order by the order presenter.
        this.fragment.orderPresenter.applyDiscount(this.fragment.menuItemsAdapter.getItem(i));
    }
}
