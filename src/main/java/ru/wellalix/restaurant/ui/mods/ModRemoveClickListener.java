/*
 * Confirms removal of a selected modifier row: the yes button asks the editor's presenter to
 * cancel the item captured when the row was tapped.
 */
package ru.wellalix.restaurant.ui.mods;

import android.content.DialogInterface;

import ru.wellalix.restaurant.model.NamedOrderItem;

final class ModRemoveClickListener implements DialogInterface.OnClickListener {
    private final ModsEditorDialog dialog;
    private final NamedOrderItem item;

    private ModRemoveClickListener(ModsEditorDialog dialog, NamedOrderItem item) {
        this.dialog = dialog;
        this.item = item;
    }

    public static DialogInterface.OnClickListener create(ModsEditorDialog dialog,
            NamedOrderItem item) {
        return new ModRemoveClickListener(dialog, item);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The presenter is read from the dialog at click time.
        dialog.presenter.cancelItem(item);
    }
}
