package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Casts the value to Boolean and passes it with the presenter to access$4800.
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
      OrderPresenter.access$4800(this.presenter, (Boolean)value);
   }
}
