package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.util.ValueCallback;

/**
 * Passes an Order2 result to openOrder on the captured presenter; other value types throw
 * ClassCastException.
 */
final class OrderItemCallback implements ValueCallback {
   private final OrderPresenter presenter;

   private OrderItemCallback(OrderPresenter presenter) {
      this.presenter = presenter;
   }

   public static ValueCallback create(OrderPresenter presenter) {
      return new OrderItemCallback(presenter);
   }

   @Override
   public final void accept(Object value) {
      this.presenter.openOrder((Order2)value);
   }
}
