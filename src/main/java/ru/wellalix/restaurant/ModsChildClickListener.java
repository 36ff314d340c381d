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
        ModGroup group = activity.modsAdapter.getGroup(groupPosition);
        Mod mod = activity.modsAdapter.getMod(groupPosition, childPosition);
        // If the group is already selected, the mod goes to the editor with a null group instead
        // of the group.
        if (activity.modsAdapter.isGroupSelected(group)) {
            activity.editor.selectMod(null, mod);
        } else {
            activity.editor.selectMod(group, mod);
        }
        // Returning true marks the click as handled.
        return true;
    }
}
