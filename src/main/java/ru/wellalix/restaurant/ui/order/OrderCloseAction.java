package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.util.VoidAction;

/**
 * Executing this action calls closeOrder(false) on the presenter it was created with.
 */
final class OrderCloseAction implements VoidAction {
   private final OrderPresenter presenter;

   private OrderCloseAction(OrderPresenter presenter) {
      this.presenter = presenter;
   }

   public static VoidAction create(OrderPresenter presenter) {
      return new OrderCloseAction(presenter);
   }

   @Override
   public final void execute() {
      this.presenter.closeOrder(false);
   }
}
