/*
 * Pairs a ModsDialogActivity with one text; run passes both to the static showError on the running
 * thread, and the private constructor leaves create as the only factory.
 */
package ru.wellalix.restaurant;

/**
 * Queues ModsDialogActivity.showError on the mods dialog activity with the captured text.
 */
final class ModsTextRunnable implements Runnable {

    private final ModsDialogActivity activity;
    private final String text;

    private ModsTextRunnable(ModsDialogActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    static Runnable create(ModsDialogActivity activity, String text) {
        return new ModsTextRunnable(activity, text);
    }

    @Override
    public void run() {
        ModsDialogActivity.showError(activity, text);
    }
}
