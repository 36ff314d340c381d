/*
 * Acts as the confirm button of the modifiers dialog: it closes the dialog with RESULT_OK only
 * when editor.hasFreeSlots is true, and otherwise keeps it open and shows the
 * insufficient-modifiers warning.
 */
package ru.wellalix.restaurant;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

final class ModsConfirmClickListener implements View.OnClickListener {

    final ModsDialogActivity activity;

    ModsConfirmClickListener(ModsDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.editor != null) {
            if (activity.editor.hasFreeSlots()) {
                // The data observer is unregistered before the template and the session cache
                // change, so the closing dialog gets no more change callbacks; while editor is
                // null the click does nothing.
                activity.editor.unregisterObserver(activity.dataObserver);
                activity.setResult(Activity.RESULT_OK);
                activity.editor.getTemplate().setDecEnabled(false);
                App.getInstance().getSessionSettings().clearModEditor();
                activity.finish();
            } else {
                Toast.makeText(activity, R.string.wrn_insufficient_mods, Toast.LENGTH_LONG).show();
            }
        }
    }
}
