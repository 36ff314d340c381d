/*
 * Lets presenter.refreshView be handed to anything that takes a Runnable, such as an executor; the
 * presenter reference is fixed at creation.
 */
package ru.wellalix.restaurant.ui.order;

/**
 * Runnable form of a presenter call: run invokes refreshView.
 */
final class OrderRefreshRunnable implements Runnable {
   private final OrderPresenter presenter;

   private OrderRefreshRunnable(OrderPresenter presenter) {
      this.presenter = presenter;
   }

   public static Runnable create(OrderPresenter presenter) {
      return new OrderRefreshRunnable(presenter);
   }

   @Override
   public final void run() {
      this.presenter.refreshView();
   }
}
