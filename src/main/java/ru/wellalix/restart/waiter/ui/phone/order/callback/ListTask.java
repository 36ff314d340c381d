/*
 * Runnable that, when run, hands the stored List reference to the fragment's setItems.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import java.util.List;

final class ListTask implements Runnable {
    private final ItemListFragment presenter;
    /**
     * The list is not copied, so later edits to it are visible at run time.
     */
    private final List list;

    private ListTask(ItemListFragment presenter, List list) {
        this.presenter = presenter;
        this.list = list;
    }

    public static Runnable create(ItemListFragment presenter, List list) {
        return new ListTask(presenter, list);
    }

    @Override
    public final void run() {
        presenter.setItems(list);
    }
}
