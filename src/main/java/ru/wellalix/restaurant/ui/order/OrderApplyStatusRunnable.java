/*
 * Defers presenter.applyItemChanges for one order item and one status set until run, so that
 * OrderStatusSetCallback can submit the call to the presenter's executor.
 */
package ru.wellalix.restaurant.ui.order;

import java.util.EnumSet;

import ru.wellalix.restaurant.model.NamedOrderItem;

final class OrderApplyStatusRunnable implements Runnable {
   private final OrderPresenter presenter;
   private final NamedOrderItem order;
   /**
    * Raw EnumSet, filled in by an unchecked cast of the callback value in OrderStatusSetCallback.
    */
   private final EnumSet statuses;

   private OrderApplyStatusRunnable(OrderPresenter presenter, NamedOrderItem order, EnumSet statuses) {
      this.presenter = presenter;
      this.order = order;
      this.statuses = statuses;
   }

   public static Runnable create(OrderPresenter presenter, NamedOrderItem order, EnumSet statuses) {
      return new OrderApplyStatusRunnable(presenter, order, statuses);
   }

   @Override
   public final void run() {
      this.presenter.applyItemChanges(this.order, this.statuses);
   }
}
