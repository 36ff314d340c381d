/*
 * Adapter that forwards each reserve failure to OrderPresenter.onReserveFailed, together with the
 * presenter it was created for, so that static method acts on that presenter.
 */
package ru.wellalix.restart.waiter.model;

import ru.wellalix.restart.waiter.reserve.ReserveFailure;
import ru.wellalix.restart.waiter.reserve.ReserveFailureObserver;

final class SessionStartHandler implements ReserveFailureObserver {
    private final OrderPresenter session;

    private SessionStartHandler(OrderPresenter session) {
        super();
        this.session = session;
    }

    public static ReserveFailureObserver create(OrderPresenter session) {
        return new SessionStartHandler(session);
    }

    @Override
    public final void onFailed(ReserveFailure status) {
        OrderPresenter.onReserveFailed(this.session, status);
    }
}
