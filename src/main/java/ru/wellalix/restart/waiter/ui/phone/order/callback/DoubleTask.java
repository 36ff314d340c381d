/*
 * Runnable that keeps a fragment and a double, and on each run hands the value captured at
 * creation to the fragment's setTotal.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

final class DoubleTask implements Runnable {
    private final ItemListFragment presenter;
    /**
     * A primitive copy, so later changes at the source do not reach this task.
     */
    private final double value;

    private DoubleTask(ItemListFragment presenter, double value) {
        this.presenter = presenter;
        this.value = value;
    }

    public static Runnable create(ItemListFragment presenter, double value) {
        return new DoubleTask(presenter, value);
    }

    @Override
    public final void run() {
        presenter.setTotal(value);
    }
}
