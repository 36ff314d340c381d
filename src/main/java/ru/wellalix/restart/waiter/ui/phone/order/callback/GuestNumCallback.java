/*
 * Dialog callback bound to a presenter and a position: the chosen value is cast to Integer and
 * passed with that position to the presenter's onCourseDelaySelected.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import ru.wellalix.restaurant.util.ValueCallback;

final class GuestNumCallback implements ValueCallback {

    private final OrderPresenter owner;
    private final int position;

    private GuestNumCallback(OrderPresenter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public static ValueCallback create(OrderPresenter owner, int position) {
        return new GuestNumCallback(owner, position);
    }

    @Override
    public final void accept(Object value) {
        // The cast throws ClassCastException if the dialog delivers anything other than an
        // Integer.
        OrderPresenter.onCourseDelaySelected(owner, position, (Integer) value);
    }
}
