/*
 * Turns a tap on a modifier in the expandable list into an order placed in the activity's editor,
 * looking up the group and the modifier by position in modsAdapter.
 */
package ru.wellalix.restaurant;

import android.view.View;
import android.widget.ExpandableListView;

import ru.wellalix.restaurant.model.Mod;
import ru.wellalix.restaurant.model.ModGroup;

final class ModsChildClickListener implements ExpandableListView.OnChildClickListener {

    final ModsDialogActivity activity;

    ModsChildClickListener(ModsDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        ModGroup group = activity.modsAdapter.getOrderGroup(groupPosition);
        Mod mod = activity.modsAdapter.getGroupChild(groupPosition, childPosition);
        // Modifiers from the extra group are placed with a null group, and all others with their
        // own group; returning true marks the click as handled.
        if (activity.modsAdapter.isExtraGroup(group)) {
            activity.editor.placeOrder(null, mod);
        } else {
            activity.editor.placeOrder(group, mod);
        }
        return true;
    }
}
