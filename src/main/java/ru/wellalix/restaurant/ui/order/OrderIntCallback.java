package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Casts the value to Integer and hands it to the presenter's printOrder.
 */
final class OrderIntCallback implements ItemCallback {
   private final OrderPresenter presenter;

   private OrderIntCallback(OrderPresenter presenter) {
      this.presenter = presenter;
   }

   public static ItemCallback create(OrderPresenter presenter) {
      return new OrderIntCallback(presenter);
   }

   @Override
   public final void accept(Object value) {
      this.presenter.printOrder((Integer)value);
   }
}
