package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.util.ValueCallback;

/**
 * Receives an Order2 and passes it to openOrder; the value must be an Order2 instance.
 */
final class OrderItemRemoveCallback implements ValueCallback {
   private final OrderPresenter presenter;

   private OrderItemRemoveCallback(OrderPresenter presenter) {
      this.presenter = presenter;
   }

   public static ValueCallback create(OrderPresenter presenter) {
      return new OrderItemRemoveCallback(presenter);
   }

   @Override
   public final void accept(Object value) {
      this.presenter.openOrder((Order2)value);
   }
}
