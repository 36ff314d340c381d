/*
 * Runnable that keeps a fragment and a string, and on each run passes that string to the
 * fragment's setStatusText.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

final class StringTask implements Runnable {
    private final ItemListFragment presenter;
    private final String string;

    private StringTask(ItemListFragment presenter, String string) {
        this.presenter = presenter;
        this.string = string;
    }

    public static Runnable create(ItemListFragment presenter, String string) {
        return new StringTask(presenter, string);
    }

    @Override
    public final void run() {
        // The string captured at creation is passed on as is.
        presenter.setStatusText(string);
    }
}
