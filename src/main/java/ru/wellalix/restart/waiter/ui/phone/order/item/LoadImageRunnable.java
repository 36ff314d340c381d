/*
 * Starts an ImageDisplayTask for the given path with the description fragment; loadImage posts it
 * through runOnUi, and this matters because AsyncTask.execute must be called on the main thread.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

final class LoadImageRunnable implements Runnable {
    private final ItemDescriptionFragment fragment;
    private final String url;

    private LoadImageRunnable(ItemDescriptionFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    public static Runnable create(ItemDescriptionFragment fragment, String url) {
        return new LoadImageRunnable(fragment, url);
    }

    @Override
    public void run() {
        new ImageDisplayTask(fragment, url).execute(new Void[0]);
    }
}
