/*
 * Enables or disables the editor's done button, setting enabled and clickable together.
 * setDoneEnabled hands it to runOnUiThread, and the button is read when this runs.
 */
package ru.wellalix.restaurant.ui.mods;

final class ModsButtonStateRunnable implements Runnable {
    private final ModsEditorDialog dialog;
    private final boolean enabled;

    private ModsButtonStateRunnable(ModsEditorDialog dialog, boolean enabled) {
        this.dialog = dialog;
        this.enabled = enabled;
    }

    public static Runnable create(ModsEditorDialog dialog, boolean enabled) {
        return new ModsButtonStateRunnable(dialog, enabled);
    }

    @Override
    public void run() {
        dialog.doneButton.setEnabled(enabled);
        dialog.doneButton.setClickable(enabled);
    }
}
