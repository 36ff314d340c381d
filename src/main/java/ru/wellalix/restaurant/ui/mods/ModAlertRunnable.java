/*
 * Builds and shows an alert in the editor dialog's context, with a title, a message and one
 * positive button that runs the given action. ModsEditorDialog.showAlert hands it to
 * runOnUiThread.
 */
package ru.wellalix.restaurant.ui.mods;

import android.app.AlertDialog;

import ru.wellalix.restaurant.util.VoidAction;

final class ModAlertRunnable implements Runnable {
    private final ModsEditorDialog dialog;
    private final String title;
    private final String message;
    private final String buttonText;
    private final VoidAction action;

    private ModAlertRunnable(ModsEditorDialog dialog, String title, String message,
            String buttonText, VoidAction action) {
        this.dialog = dialog;
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.action = action;
    }

    public static Runnable create(ModsEditorDialog dialog, String title, String message,
            String buttonText, VoidAction action) {
        return new ModAlertRunnable(dialog, title, message, buttonText, action);
    }

    @Override
    public void run() {
        // The context is read when this runs. The alert cannot be cancelled, so only its button
        // closes it.
        new AlertDialog.Builder(dialog.getContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, ModAlertOkListener.create(action))
                .setCancelable(false)
                .show();
    }
}
