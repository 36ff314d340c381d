/*
 * Executor task behind the refresh menu item: it reloads orders and then areas with the updating
 * flag raised, and reports a failure as a message.
 */
package ru.wellalix.restaurant.ui.main;

final class RefreshTask implements Runnable {
    private final OrdersPresenter presenter;

    private RefreshTask(OrdersPresenter presenter) {
        this.presenter = presenter;
    }

    public static Runnable create(OrdersPresenter presenter) {
        return new RefreshTask(presenter);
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
        }
        // Reached after any Exception is caught, so the loading dialog is cleared when a load
        // fails too.
        presenter.setUpdating(false);
    }
}
