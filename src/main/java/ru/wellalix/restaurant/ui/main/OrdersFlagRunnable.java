/*
 * Runnable that calls toggleLoadingDialog on the fragment with the flag captured by create, so the
 * call can be queued and later run with exactly that value.
 */
package ru.wellalix.restaurant.ui.main;

/**
 * Passes a boolean, fixed at creation, to toggleLoadingDialog.
 */
final class OrdersFlagRunnable implements Runnable {
    private final OrdersListFragment fragment;
    private final boolean flag;

    private OrdersFlagRunnable(OrdersListFragment fragment, boolean flag) {
        this.fragment = fragment;
        this.flag = flag;
    }

    public static Runnable create(OrdersListFragment fragment, boolean flag) {
        return new OrdersFlagRunnable(fragment, flag);
    }

    @Override
    public final void run() {
        this.fragment.toggleLoadingDialog(this.flag);
    }
}
