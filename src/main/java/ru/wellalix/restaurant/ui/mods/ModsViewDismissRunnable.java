/*
 * Calls dismiss2 on the captured view; for ModsEditorDialog that dismisses it and so commits the
 * order.
 */
package ru.wellalix.restaurant.ui.mods;

final class ModsViewDismissRunnable implements Runnable {
    private final ModsEditorView view;

    private ModsViewDismissRunnable(ModsEditorView view) {
        this.view = view;
    }

    public static Runnable create(ModsEditorView view) {
        return new ModsViewDismissRunnable(view);
    }

    @Override
    public void run() {
        view.dismiss2();
    }
}
