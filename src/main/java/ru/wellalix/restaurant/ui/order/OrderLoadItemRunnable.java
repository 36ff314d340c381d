package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.model.MenuItem2;
import ru.wellalix.restaurant.model.MenuNode;

/**
 * Captures the presenter and item at creation, so run always calls applyDiscount with those same
 * two.
 */
final class OrderLoadItemRunnable implements Runnable {
   private final OrderPresenter presenter;
   private final MenuItem2 item;

   private OrderLoadItemRunnable(OrderPresenter presenter, MenuItem2 item) {
      this.presenter = presenter;
      this.item = item;
   }

   public static Runnable create(OrderPresenter presenter, MenuItem2 item) {
      return new OrderLoadItemRunnable(presenter, item);
   }

   @Override
   public final void run() {
      this.presenter.applyDiscount((MenuNode)this.item);
   }
}
