package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.util.VoidAction;

/**
 * Stateless action bound to one presenter; execute does nothing but print its last print group again.
 */
final class OrderReloadAction implements VoidAction {
   private final OrderPresenter presenter;

   private OrderReloadAction(OrderPresenter presenter) {
      this.presenter = presenter;
   }

   public static VoidAction create(OrderPresenter presenter) {
      return new OrderReloadAction(presenter);
   }

   @Override
   public final void execute() {
      this.presenter.printOrder(this.presenter.printGroup);
   }
}
