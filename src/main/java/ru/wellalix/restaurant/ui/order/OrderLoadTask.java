/*
 * Runs a CardLoadTask and stores its AppConfig result as the presenter's orderHeader, showing the
 * server through view.showError.
 */
package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.model.AppConfig;
import ru.wellalix.restaurant.task.CardLoadTask;

final class OrderLoadTask extends CardLoadTask {
   final OrderPresenter presenter;

   OrderLoadTask(OrderPresenter presenter, String argument) {
      super(argument);
      this.presenter = presenter;
   }

   @Override
   protected final void onPostExecute(AppConfig result) {
      // Stored before the null checks, so a null result clears any earlier header.
      this.presenter.orderHeader = result;
      if (this.presenter.view != null && this.presenter.orderHeader != null) {
         this.presenter.view.showError(this.presenter.orderHeader.getServer());
      }

   }
}
