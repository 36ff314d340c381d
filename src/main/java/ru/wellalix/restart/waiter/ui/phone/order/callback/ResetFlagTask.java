/*
 * Runnable that keeps a fragment and a boolean, and on each run passes that boolean unchanged to
 * the fragment's setChangeStatusEnabled.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

final class ResetFlagTask implements Runnable {
    private final ItemListFragment presenter;
    /**
     * Fixed at creation, so every run applies the same value.
     */
    private final boolean flag;

    private ResetFlagTask(ItemListFragment presenter, boolean flag) {
        this.presenter = presenter;
        this.flag = flag;
    }

    public static Runnable create(ItemListFragment presenter, boolean flag) {
        return new ResetFlagTask(presenter, flag);
    }

    @Override
    public final void run() {
        presenter.setChangeStatusEnabled(flag);
    }
}
