/*
 * Opens the area object behind a clicked child row of the expandable area list, marking that row
 * as selected in the activity's area adapter and redrawing the list first.
 */
package ru.wellalix.restaurant.ui.main;

import android.view.View;
import android.widget.ExpandableListView;

import ru.wellalix.restaurant.model.AreaObject2;

public final class ExpandableChildClickListener implements ExpandableListView.OnChildClickListener {
    final OrdersListActivity activity;
    /**
     * This is a one-shot gate: the first child click sets it false, and this class never sets it
     * back, so later clicks do nothing unless other code resets it.
     */
    boolean clickable;

    public ExpandableChildClickListener(OrdersListActivity activity) {
        this.activity = activity;
        this.clickable = true;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View view, int gp, int chp, long ctrlp) {
        if (this.clickable) {
            this.clickable = false;
            AreaObject2 area2 = this.activity.areaAdapter.getAreaObject(gp, chp);
            this.activity.areaAdapter.setSelectedChild(gp, chp);
            this.activity.areaAdapter.notifyDataSetChanged();
            this.activity.openAreaObject(area2);
        }
        // It always returns true, so the list treats every child click as handled, including
        // clicks ignored by the gate.
        return true;
    }
}
