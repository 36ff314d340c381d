/*
 * Wraps a call to OrdersListFragment.showMessage with a message fixed at creation, so the call can
 * be handed to anything that runs a Runnable.
 */
package ru.wellalix.restaurant.ui.main;

final class FragmentMessageRunnable implements Runnable {
    private final String message;

    private FragmentMessageRunnable(String message) {
        this.message = message;
    }

    public static Runnable create(String message) {
        return new FragmentMessageRunnable(message);
    }

    @Override
    public final void run() {
        OrdersListFragment.showMessage(this.message);
    }
}
