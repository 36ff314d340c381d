/*
 * Adapter that forwards each reserve package change to OrderPresenter.onPackageApplied, together
 * with the presenter it was created for, so that static method acts on that presenter.
 */
package ru.wellalix.restart.waiter.model;

import ru.wellalix.restart.waiter.reserve.ReserveChangeHandler;
import ru.wellalix.restart.waiter.reserve.ReservePackage;

final class SessionCloseHandler implements ReserveChangeHandler {
    private final OrderPresenter session;

    private SessionCloseHandler(OrderPresenter session) {
        super();
        this.session = session;
    }

    public static ReserveChangeHandler create(OrderPresenter session) {
        return new SessionCloseHandler(session);
    }

    @Override
    public final void onChange(ReservePackage pack) {
        OrderPresenter.onPackageApplied(this.session, pack);
    }
}
