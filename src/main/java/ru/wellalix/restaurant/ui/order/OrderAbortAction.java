/*
 * Wraps a StockUpdater as a VoidAction whose execute calls executeState;
 * OrderActionListener.showMessage attaches it to the abort_last button of an error dialog.
 */
package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.h.reservation.StockUpdater;
import ru.wellalix.restaurant.util.VoidAction;

final class OrderAbortAction implements VoidAction {
   private final StockUpdater view;

   private OrderAbortAction(StockUpdater view) {
      this.view = view;
   }

   public static VoidAction create(StockUpdater view) {
      return new OrderAbortAction(view);
   }

   @Override
   public final void execute() {
      this.view.executeState();
   }
}
