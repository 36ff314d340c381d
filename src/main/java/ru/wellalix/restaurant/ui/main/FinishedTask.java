/*
 * Executor task run after a full data update finishes: it reloads the area list, shows any failure
 * as a message, then hides the refresh progress dialog.
 */
package ru.wellalix.restaurant.ui.main;

final class FinishedTask implements Runnable {
    private final OrdersPresenter presenter;

    private FinishedTask(OrdersPresenter presenter) {
        this.presenter = presenter;
    }

    public static Runnable create(OrdersPresenter presenter) {
        return new FinishedTask(presenter);
    }

    @Override
    public final void run() {
        try {
            presenter.loadAreas();
        } catch (Exception e) {
            if (presenter.view != null) {
                presenter.view.showMessage(e.getMessage());
            }
        }
        // Placed after the catch so the progress dialog is hidden whether or not loading failed;
        // view is checked again because it may be detached meanwhile.
        if (presenter.view != null) {
            presenter.view.hideProgress();
        }
    }
}
