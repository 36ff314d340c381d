/*
 * Wraps a ModifierLoader as a Runnable so that its executor runs ModifierLoader.loadInBackground
 * for that loader on the pool thread.
 */
package ru.wellalix.restart.waiter.model;

final class LoaderRunnable implements Runnable {
    private final ModifierLoader loader;

    private LoaderRunnable(ModifierLoader loader) {
        super();
        this.loader = loader;
    }

    public static Runnable create(ModifierLoader loader) {
        return new LoaderRunnable(loader);
    }

    @Override
    public final void run() {
        ModifierLoader.loadInBackground(this.loader);
    }
}
