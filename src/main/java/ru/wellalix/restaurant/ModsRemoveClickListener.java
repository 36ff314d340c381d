/*
 * Handles the yes button of the remove-modifier dialog by cancelling the captured modifier through
 * the editor of the owning listener's activity, whichever button index arrives.
 */
package ru.wellalix.restaurant;

import android.content.DialogInterface;

import ru.wellalix.restaurant.model.NamedOrderItem;

final class ModsRemoveClickListener implements DialogInterface.OnClickListener {

    final ModsItemClickListener owner;
    final NamedOrderItem mod;

    ModsRemoveClickListener(ModsItemClickListener owner, NamedOrderItem mod) {
        this.owner = owner;
        this.mod = mod;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.editor.cancelOrder(mod);
    }
}
