/*
 * Runnable that holds a name string and two VoidActions, and when run passes them to the
 * fragment's showErrorDialog.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import ru.wellalix.restaurant.util.VoidAction;

final class NamePairTask implements Runnable {
    private final ItemListFragment presenter;
    private final String name;
    private final VoidAction first;
    /**
     * Both actions are kept as given and are never called by this class itself.
     */
    private final VoidAction second;

    private NamePairTask(ItemListFragment presenter, String name,
                         VoidAction first, VoidAction second) {
        this.presenter = presenter;
        this.name = name;
        this.first = first;
        this.second = second;
    }

    public static Runnable create(ItemListFragment presenter, String name,
                                  VoidAction first, VoidAction second) {
        return new NamePairTask(presenter, name, first, second);
    }

    @Override
    public final void run() {
        // The argument order is name, first, second, the same as the constructor.
        presenter.showErrorDialog(name, first, second);
    }
}
