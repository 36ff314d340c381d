package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Casts the value to Boolean; true closes the presenter's order without saving.
 */
final class OrderFlagCallback implements ItemCallback {
   private final OrderPresenter presenter;

   private OrderFlagCallback(OrderPresenter presenter) {
      this.presenter = presenter;
   }

   public static ItemCallback create(OrderPresenter presenter) {
      return new OrderFlagCallback(presenter);
   }

   @Override
   public final void accept(Object value) {
      if ((Boolean)value) {
         this.presenter.closeOrder(false);
      }
   }
}
