/*
 * Adapts a DishPresenter to the RetryableOrderView callbacks that a StockUpdater reports through.
 * Messages and dialogs go to the presenter's view. refresh and onSuccess mark the presenter's item
 * done when the change set holds REMOVE, then push that change set to the menu buttons. Every view
 * call is skipped while the presenter's view is null, and the count, total and position queries
 * always answer 0.
 */
package ru.wellalix.restaurant.orderedit;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.h.reservation.RetryableOrderView;
import ru.wellalix.restaurant.h.reservation.StockUpdater;
import ru.wellalix.restaurant.ui.order.ItemAction;
import ru.wellalix.restaurant.ui.order.OrderStatusUtil;

final class OrderPresenterCallbacks implements RetryableOrderView {

	final DishPresenter presenter;
	final StockUpdater task;

	OrderPresenterCallbacks(DishPresenter presenter, StockUpdater task) {
		this.presenter = presenter;
		this.task = task;
	}
	@Override
	public void showMessage(String message) {
		if (presenter.view != null)
			presenter.view.showMessage(message);
	}

	@Override
	public void showWarning(String message) {
		// Повтор запускает задачу заново в пуле презентера
		if (presenter.view != null)
			presenter.view.showDialog(App.getInstance().getString(R.string.error), message,
				App.getInstance().getString(R.string.refresh_title),
				() -> presenter.executor.execute(task::executeState));
	}

	@Override
	public void showError(String message) {
		// The abort button only closes the dialog; the failed task is not run again.
		if (presenter.view != null)
			presenter.view.showDialog(App.getInstance().getString(R.string.error), message,
				App.getInstance().getString(R.string.abort_last),
				() -> { });
	}

	@Override
	public void refresh() {
		if (presenter.changes.contains(ItemAction.REMOVE)) {
			OrderStatusUtil.markDone(presenter.item);
		}
		if (presenter.view != null)
			presenter.view.setMenuButtons(presenter.changes);
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public double getTotal() {
		return 0;
	}

	@Override
	public int findPosition(NamedOrderItem item) {
		return 0;
	}

	/**
	 * Unlike refresh, this also calls saveChanges between marking the item done and updating the
	 * menu buttons, so the buttons are set after the save.
	 */
	@Override
	public void onSuccess() {
		if (presenter.changes.contains(ItemAction.REMOVE)) {
			OrderStatusUtil.markDone(presenter.item);
		}
		presenter.saveChanges();
		if (presenter.view != null)
			presenter.view.setMenuButtons(presenter.changes);
	}

}
