package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.model.NamedOrderItem;

/**
 * Runs onItemRemoved for the order captured at construction; the presenter and order never change
 * afterwards.
 */
final class OrderClearRunnable implements Runnable {
   private final OrderPresenter presenter;
   private final NamedOrderItem order;

   private OrderClearRunnable(OrderPresenter presenter, NamedOrderItem order) {
      this.presenter = presenter;
      this.order = order;
   }

   public static Runnable create(OrderPresenter presenter, NamedOrderItem order) {
      return new OrderClearRunnable(presenter, order);
   }

   @Override
   public final void run() {
      this.presenter.onItemRemoved(this.order);
   }
}
