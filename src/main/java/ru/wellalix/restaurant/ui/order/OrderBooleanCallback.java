package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Casts the value to Boolean and hands it to closeOrder; a non-Boolean value throws
 * ClassCastException.
 */
final class OrderBooleanCallback implements ItemCallback {
   private final OrderPresenter presenter;

   private OrderBooleanCallback(OrderPresenter presenter) {
      this.presenter = presenter;
   }

   public static ItemCallback create(OrderPresenter presenter) {
      return new OrderBooleanCallback(presenter);
   }

   @Override
   public final void accept(Object value) {
      this.presenter.closeOrder((Boolean)value);
   }
}
