/*
 * Packages presenter.submitOrder as a VoidAction for OrderView's dialog methods; each execute call
 * makes exactly one submitOrder call.
 */
package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.util.VoidAction;

final class OrderRefreshAction implements VoidAction {
   private final OrderPresenter presenter;

   private OrderRefreshAction(OrderPresenter presenter) {
      this.presenter = presenter;
   }

   public static VoidAction create(OrderPresenter presenter) {
      return new OrderRefreshAction(presenter);
   }

   @Override
   public final void execute() {
      this.presenter.submitOrder();
   }
}
