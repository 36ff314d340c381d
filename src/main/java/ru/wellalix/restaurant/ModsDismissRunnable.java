/*
 * Holds one ModsDialogActivity; run passes it to the static refreshSelectedMods directly on the
 * calling thread, and create is the only way to get an instance.
 */
package ru.wellalix.restaurant;

/**
 * Queues ModsDialogActivity.refreshSelectedMods on the mods dialog activity.
 */
final class ModsDismissRunnable implements Runnable {

    private final ModsDialogActivity activity;

    private ModsDismissRunnable(ModsDialogActivity activity) {
        this.activity = activity;
    }

    static Runnable create(ModsDialogActivity activity) {
        return new ModsDismissRunnable(activity);
    }

    @Override
    public void run() {
        ModsDialogActivity.refreshSelectedMods(activity);
    }
}
