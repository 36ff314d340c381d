/*
 * Runnable that asks the fragment to reload its items each time it is run.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

final class PresenterTask implements Runnable {
    private final ItemListFragment presenter;

    private PresenterTask(ItemListFragment presenter) {
        this.presenter = presenter;
    }

    public static Runnable create(ItemListFragment presenter) {
        return new PresenterTask(presenter);
    }

    @Override
    public final void run() {
        // Takes no arguments, so every run does the same reload.
        presenter.reloadItems();
    }
}
