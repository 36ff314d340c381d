package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.util.PairCallback;

/**
 * Pair callback expecting an Order2 first and a String second; both go to reopenOrder in that
 * order.
 */
final class OrderItemStringUpdateCallback implements PairCallback {
   private final OrderPresenter presenter;

   private OrderItemStringUpdateCallback(OrderPresenter presenter) {
      this.presenter = presenter;
   }

   public static PairCallback create(OrderPresenter presenter) {
      return new OrderItemStringUpdateCallback(presenter);
   }

   @Override
   public final void accept(Object first, Object second) {
      this.presenter.reopenOrder((Order2)first, (String)second);
   }
}
