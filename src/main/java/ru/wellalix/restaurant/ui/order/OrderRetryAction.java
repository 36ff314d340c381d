/*
 * Wraps a StockUpdater so an error dialog button can call its executeState;
 * OrderActionListener.showWarning attaches it under the refresh_title label.
 */
package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.h.reservation.StockUpdater;
import ru.wellalix.restaurant.util.VoidAction;

final class OrderRetryAction implements VoidAction {
   private final StockUpdater view;

   private OrderRetryAction(StockUpdater view) {
      this.view = view;
   }

   public static VoidAction create(StockUpdater view) {
      return new OrderRetryAction(view);
   }

   @Override
   public final void execute() {
      this.view.executeState();
   }
}
