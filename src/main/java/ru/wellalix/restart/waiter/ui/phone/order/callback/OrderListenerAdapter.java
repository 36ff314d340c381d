/*
 * Both callbacks pass the minutes value on unchanged: a confirmation prints a course with it, and
 * a change goes to setGuestCount.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

// Forwards delay dialog events to the fragment's presenter.
final class OrderListenerAdapter implements DelayDialogCallback {
    final ItemListFragment presenter;

    OrderListenerAdapter(final ItemListFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onDelayConfirmed(final int minutes) {
        presenter.presenter.printCourse(minutes);
    }

    @Override
    public final void onDelayChanged(final int minutes) {
        // The minutes value goes to setGuestCount with no conversion.
        presenter.presenter.setGuestCount(minutes);
    }
}
