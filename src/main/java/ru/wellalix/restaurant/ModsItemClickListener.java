/*
 * Asks before removing a selected modifier: a tap on an entry of selectedModsAdapter opens a
 * yes/no dialog, and only yes passes that entry to ModsRemoveClickListener.
 */
package ru.wellalix.restaurant;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import ru.wellalix.restaurant.model.NamedOrderItem;

final class ModsItemClickListener implements AdapterView.OnItemClickListener {

    final ModsDialogActivity activity;

    ModsItemClickListener(ModsDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
                            int position, long id) {
        final NamedOrderItem mod = (NamedOrderItem) activity.selectedModsAdapter.getItem(position);
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.title_remove_mod);
        builder.setPositiveButton(R.string.yes, new ModsRemoveClickListener(this, mod));
        // A null listener on no just closes the dialog and leaves the modifier in place.
        builder.setNegativeButton(R.string.no, null);
        builder.create().show();
    }
}
