/*
 * Adapter that forwards each reserve package change to OrderPresenter.onPackageRemoved, together
 * with the presenter it was created for, so that static method acts on that presenter.
 */
package ru.wellalix.restart.waiter.model;

import ru.wellalix.restart.waiter.reserve.ReserveChangeHandler;
import ru.wellalix.restart.waiter.reserve.ReservePackage;

final class SessionErrorHandler implements ReserveChangeHandler {
    private final OrderPresenter session;

    private SessionErrorHandler(OrderPresenter session) {
        super();
        this.session = session;
    }

    public static ReserveChangeHandler create(OrderPresenter session) {
        return new SessionErrorHandler(session);
    }

    @Override
    public final void onChange(ReservePackage pack) {
        OrderPresenter.onPackageRemoved(this.session, pack);
    }
}
