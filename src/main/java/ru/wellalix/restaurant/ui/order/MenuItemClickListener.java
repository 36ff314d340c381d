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
        // Assumes menuAdapter holds MenuItem2 rows; any other item type throws ClassCastException
        // here.
        this.fragment.itemHandler.selectItem((MenuItem2) this.fragment.menuAdapter.getItem(i));
    }
}
