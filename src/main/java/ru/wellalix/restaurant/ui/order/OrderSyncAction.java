package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.util.VoidAction;

/**
 * Executing this action calls reprintOrder on the presenter it was created with.
 */
final class OrderSyncAction implements VoidAction {
   private final OrderPresenter presenter;

   private OrderSyncAction(OrderPresenter presenter) {
      this.presenter = presenter;
   }

   public static VoidAction create(OrderPresenter presenter) {
      return new OrderSyncAction(presenter);
   }

   @Override
   public final void execute() {
      this.presenter.reprintOrder();
   }
}
