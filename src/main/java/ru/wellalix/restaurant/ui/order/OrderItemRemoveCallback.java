package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.util.ValueCallback;

/**
 * Receives an Order2 and passes it to access$5600; the value must be an Order2 instance.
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
      OrderPresenter.access$5600(this.presenter, (Order2)value);
   }
}
