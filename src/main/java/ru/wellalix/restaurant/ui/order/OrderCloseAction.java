package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.util.VoidAction;

/**
 * Executing this action calls access$6600 on the presenter it was created with.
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
      OrderPresenter.access$6600(this.presenter);
   }
}
