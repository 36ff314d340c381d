/*
 * Keeps one recorded modifier group open: a tap expands the tapped group and collapses the
 * recorded one.
 */
package ru.wellalix.restaurant;

import android.view.View;
import android.widget.ExpandableListView;

final class ModsGroupClickListener implements ExpandableListView.OnGroupClickListener {

    final ModsDialogActivity activity;
    // -1 when no group is expanded
    private int expandedGroup = 0;

    ModsGroupClickListener(ModsDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent,
                                View v, int groupPosition, long id) {
        // Example: starting from 0, a tap on group 2 collapses 0 and expands 2; a second tap on 2
        // collapses it and stores -1; a tap on 1 then only expands 1. Returning true skips the
        // list's own toggle.
        if (expandedGroup == -1) {
            parent.expandGroup(groupPosition);
            expandedGroup = groupPosition;
        } else {
            if (expandedGroup == groupPosition) {
                parent.collapseGroup(groupPosition);
                expandedGroup = -1;
            } else {
                parent.collapseGroup(expandedGroup);
                parent.expandGroup(groupPosition);
                expandedGroup = groupPosition;
            }
        }
        return true;
    }
}
