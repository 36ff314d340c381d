package ru.wellalix.restaurant.ui.order;

import java.util.EnumSet;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.util.ItemCallback;

/**
 * The order is fixed when created; the EnumSet that arrives later in accept is applied to it
 * through an OrderApplyStatusRunnable on the presenter's executor.
 */
final class OrderStatusSetCallback implements ItemCallback {
   private final OrderPresenter presenter;
   private final NamedOrderItem order;

   private OrderStatusSetCallback(OrderPresenter presenter, NamedOrderItem order) {
      this.presenter = presenter;
      this.order = order;
   }

   public static ItemCallback create(OrderPresenter presenter, NamedOrderItem order) {
      return new OrderStatusSetCallback(presenter, order);
   }

   @Override
   public final void accept(Object value) {
      this.presenter.executor.execute(OrderApplyStatusRunnable.create(this.presenter, this.order, (EnumSet)value));
   }
}
