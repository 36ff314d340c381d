/*
 * Adapts OrderPresenter to the RetryableOrderView callbacks for one order item. Success and
 * refresh mark the item done and redraw the presenter's view with a new total. Warnings and
 * messages open an error dialog whose button runs the StockUpdater's executeState. The three query
 * methods return fixed zeros.
 */
package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.h.reservation.RetryableOrderView;
import ru.wellalix.restaurant.h.reservation.StockUpdater;

final class OrderActionListener implements RetryableOrderView {
   final OrderPresenter presenter;
   final StockUpdater view;
   final NamedOrderItem order;

   OrderActionListener(OrderPresenter presenter, StockUpdater view, NamedOrderItem order) {
      this.presenter = presenter;
      this.view = view;
      this.order = order;
   }

   @Override
   public final int findPosition(NamedOrderItem item) {
      return 0;
   }

   @Override
   public final void onSuccess() {
      // Marks only this item, but the total is recomputed over the presenter's whole order;
      // modified then records that the order changed.
      OrderStatusUtil.markDone(this.order);
      this.presenter.view.refresh();
      this.presenter.view.setTotal(OrderStatusUtil.totalAmount(this.presenter.order));
      this.presenter.modified = true;
   }

   @Override
   public final void showError(String message) {
      this.presenter.view.setTitleVisible(message, false);
   }

   @Override
   public final void refresh() {
      // Runs the same four steps as onSuccess, so either callback leaves the view in the same
      // state.
      OrderStatusUtil.markDone(this.order);
      this.presenter.view.refresh();
      this.presenter.view.setTotal(OrderStatusUtil.totalAmount(this.presenter.order));
      this.presenter.modified = true;
   }

   @Override
   public final void showWarning(String message) {
      OrderView orderView = this.presenter.view;
      String title = App.getInstance().getString(R.string.error);
      String buttonText = App.getInstance().getString(R.string.refresh_title);
      // Both this dialog and the one in showMessage run executeState on the same StockUpdater;
      // only the button label differs.
      orderView.showConfirmDialog(title, message, buttonText, OrderRetryAction.create(this.view));
   }

   @Override
   public final int getCount() {
      return 0;
   }

   @Override
   public final void showMessage(String message) {
      OrderView orderView = this.presenter.view;
      String title = App.getInstance().getString(R.string.error);
      String buttonText = App.getInstance().getString(R.string.abort_last);
      orderView.showConfirmDialog(title, message, buttonText, OrderAbortAction.create(this.view));
   }

   @Override
   public final double getTotal() {
      return 0.0D;
   }
}
