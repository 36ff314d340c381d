/*
 * Maps a tap on an area object in the expandable list to its AreaObject2 through the fragment's
 * current adapter and hands it to the presenter, which opens a kitchen order for that object.
 */
package ru.wellalix.restaurant.ui.main;

import android.view.View;
import android.widget.ExpandableListView;

import ru.wellalix.restaurant.model.AreaObject2;

public final class OrdersChildClickListener implements ExpandableListView.OnChildClickListener {
    final OrdersListFragment fragment;

    public OrdersChildClickListener(OrdersListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        AreaObject2 areaObject = fragment.areaAdapter.getObject(groupPosition, childPosition);
        fragment.presenter.onObjectClick(areaObject);
        // Returning true marks the click as handled, so the list performs no default child
        // handling.
        return true;
    }
}
