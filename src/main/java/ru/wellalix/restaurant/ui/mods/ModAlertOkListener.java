/*
 * Runs the stored action when the alert's button is clicked, whatever button index is reported;
 * ModAlertRunnable sets it as the only, positive button.
 */
package ru.wellalix.restaurant.ui.mods;

import android.content.DialogInterface;

import ru.wellalix.restaurant.util.VoidAction;

final class ModAlertOkListener implements DialogInterface.OnClickListener {
    private final VoidAction action;

    private ModAlertOkListener(VoidAction action) {
        this.action = action;
    }

    public static DialogInterface.OnClickListener create(VoidAction action) {
        return new ModAlertOkListener(action);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        action.execute();
    }
}
