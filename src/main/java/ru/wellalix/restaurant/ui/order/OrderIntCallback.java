package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.util.ItemCallback;

/**
 * Casts the value to Integer and hands it to access$3700 along with the presenter.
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
      OrderPresenter.access$3700(this.presenter, (Integer)value);
   }
}
