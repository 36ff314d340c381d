/*
 * Adapter that forwards each reserve package change to OrderPresenter.onPackageUpdated, together
 * with the presenter it was created for, so that static method acts on that presenter.
 */
package ru.wellalix.restart.waiter.model;

import ru.wellalix.restart.waiter.reserve.ReserveChangeHandler;
import ru.wellalix.restart.waiter.reserve.ReservePackage;

final class SessionUpdateHandler implements ReserveChangeHandler {
    private final OrderPresenter session;

    private SessionUpdateHandler(OrderPresenter session) {
        super();
        this.session = session;
    }

    public static ReserveChangeHandler create(OrderPresenter session) {
        return new SessionUpdateHandler(session);
    }

    @Override
    public final void onChange(ReservePackage pack) {
        OrderPresenter.onPackageUpdated(this.session, pack);
    }
}
