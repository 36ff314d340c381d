package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.util.PairCallback;

/**
 * Two-value callback: the first value must be an Order2 and the second a String, both passed to
 * reopenOrder.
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
      this.presenter.reopenOrder((Order2)first, (String)second);
   }
}
