/*
 * First load, queued by the OrdersPresenter constructor: it loads orders and then areas with the
 * updating flag raised, so an attached view shows the loading dialog throughout.
 */
package ru.wellalix.restaurant.ui.main;

final class InitialLoadTask implements Runnable {
    private final OrdersPresenter presenter;

    private InitialLoadTask(OrdersPresenter presenter) {
        this.presenter = presenter;
    }

    public static Runnable create(OrdersPresenter presenter) {
        return new InitialLoadTask(presenter);
    }

    @Override
    public final void run() {
        presenter.setUpdating(true);
        try {
            presenter.loadOrders();
            presenter.loadAreas();
        } catch (Exception e) {
            if (presenter.view != null) {
                presenter.view.showMessage(e.getMessage());
            }
        } finally {
            // In finally so the flag, and with it the loading dialog, is cleared even when a load
            // throws.
            presenter.setUpdating(false);
        }
    }
}
