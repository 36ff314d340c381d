package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.util.ItemCallback;

/**
 * The order is captured up front; accept casts the incoming value to Integer and passes both to
 * onItemAmountChanged.
 */
final class OrderCountCallback implements ItemCallback {
   private final OrderPresenter presenter;
   private final NamedOrderItem order;

   private OrderCountCallback(OrderPresenter presenter, NamedOrderItem order) {
      this.presenter = presenter;
      this.order = order;
   }

   public static ItemCallback create(OrderPresenter presenter, NamedOrderItem order) {
      return new OrderCountCallback(presenter, order);
   }

   @Override
   public final void accept(Object value) {
      this.presenter.onItemAmountChanged(this.order, (Integer)value);
   }
}
