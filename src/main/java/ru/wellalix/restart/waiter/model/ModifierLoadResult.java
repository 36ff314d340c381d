/*
 * Holder with getters only; it bundles the presenter, the menu navigator and the operation history
 * built by one background load so that all three reach the callback together.
 */
package ru.wellalix.restart.waiter.model;

import ru.wellalix.restart.waiter.menu.MenuNavigator;
import ru.wellalix.restart.waiter.menu.OperationHistory;

public final class ModifierLoadResult {
    private MenuNavigator request;
    private OrderPresenter session;
    private OperationHistory totals;

    /**
     * The presenter comes first and the navigator second, which is not the order the fields are
     * declared in.
     */
    public ModifierLoadResult(OrderPresenter session, MenuNavigator request, OperationHistory totals) {
        super();
        this.session = session;
        this.request = request;
        this.totals = totals;
    }

    public final OrderPresenter getSession() {
        return this.session;
    }

    public final MenuNavigator getRequest() {
        return this.request;
    }

    public final OperationHistory getTotals() {
        return this.totals;
    }
}
