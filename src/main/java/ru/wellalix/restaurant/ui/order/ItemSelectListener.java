package ru.wellalix.restaurant.ui.order;

import android.view.View;
import android.widget.AdapterView;

final class ItemSelectListener implements AdapterView.OnItemClickListener {
    final OrderFragment fragment;

    ItemSelectListener(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The same position is used both as passed and to look up the node in menuGroupsAdapter.
        this.fragment.menuController.navigateTo(i, this.fragment.menuGroupsAdapter.getItemAt(i));
    }
}
