/*
 * Executor task for result code 2: it reloads orders and areas under the updating flag, and unlike
 * RefreshTask it logs failures under ORDER_LIST instead of showing them.
 */
package ru.wellalix.restaurant.ui.main;

import android.util.Log;

final class ReloadTask implements Runnable {
    private final OrdersPresenter presenter;

    private ReloadTask(OrdersPresenter presenter) {
        this.presenter = presenter;
    }

    public static Runnable create(OrdersPresenter presenter) {
        return new ReloadTask(presenter);
    }

    @Override
    public final void run() {
        try {
            presenter.setUpdating(true);

            presenter.loadOrders();
            presenter.loadAreas();

        } catch (Exception e) {
            Log.e("ORDER_LIST", "" + e.getMessage());
            e.printStackTrace();
        } finally {
            // In finally so the loading dialog is cleared even when a load throws.
            presenter.setUpdating(false);
        }
    }
}
