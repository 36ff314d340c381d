package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.util.PairCallback;

/**
 * Two-value callback: the first value must be an Order2 and the second a String, both passed to
 * access$5200.
 */
final class OrderItemStringCallback implements PairCallback {
   private final OrderPresenter presenter;

   private OrderItemStringCallback(OrderPresenter presenter) {
      this.presenter = presenter;
   }

   public static PairCallback create(OrderPresenter presenter) {
      return new OrderItemStringCallback(presenter);
   }

   @Override
   public final void accept(Object first, Object second) {
      OrderPresenter.access$5200(this.presenter, (Order2)first, (String)second);
   }
}
