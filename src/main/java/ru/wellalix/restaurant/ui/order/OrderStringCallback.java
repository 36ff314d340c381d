/*
 * A ValueCallback that forwards its value to presenter.showError2 after a String cast. A value of
 * another type fails with ClassCastException before the presenter is reached.
 */
package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.util.ValueCallback;

final class OrderStringCallback implements ValueCallback {
   private final OrderPresenter presenter;

   private OrderStringCallback(OrderPresenter presenter) {
      this.presenter = presenter;
   }

   public static ValueCallback create(OrderPresenter presenter) {
      return new OrderStringCallback(presenter);
   }

   @Override
   public final void accept(Object value) {
      this.presenter.showError2((String)value);
   }
}
