/*
 * Runnable that, when run, hides the edit button of the SearchMenuFragment given at creation.
 */
package ru.wellalix.restart.waiter.ui.phone.order.presenter;

final class RefreshTask implements Runnable {
    private final SearchMenuFragment owner;

    private RefreshTask(SearchMenuFragment owner) {
        this.owner = owner;
    }

    public static Runnable create(SearchMenuFragment owner) {
        return new RefreshTask(owner);
    }

    @Override
    public final void run() {
        owner.hideEditButton();
    }
}
