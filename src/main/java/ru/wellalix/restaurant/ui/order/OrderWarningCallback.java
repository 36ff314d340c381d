/*
 * Turns a ValueCallback result into a presenter.showError2 call. The String cast fails with
 * ClassCastException only when a value of the wrong type actually arrives.
 */
package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.util.ValueCallback;

final class OrderWarningCallback implements ValueCallback {
   private final OrderPresenter presenter;

   private OrderWarningCallback(OrderPresenter presenter) {
      this.presenter = presenter;
   }

   public static ValueCallback create(OrderPresenter presenter) {
      return new OrderWarningCallback(presenter);
   }

   @Override
   public final void accept(Object value) {
      this.presenter.showError2((String)value);
   }
}
