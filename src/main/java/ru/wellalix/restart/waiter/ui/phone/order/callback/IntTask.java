/*
 * Runnable that, when run, asks the fragment to remove the entry at the index captured at
 * creation.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

final class IntTask implements Runnable {
    private final ItemListFragment presenter;
    private final int index;

    private IntTask(ItemListFragment presenter, int index) {
        this.presenter = presenter;
        this.index = index;
    }

    public static Runnable create(ItemListFragment presenter, int index) {
        return new IntTask(presenter, index);
    }

    @Override
    public final void run() {
        // The index is passed to removeItemAt as given, with no check.
        presenter.removeItemAt(index);
    }
}
