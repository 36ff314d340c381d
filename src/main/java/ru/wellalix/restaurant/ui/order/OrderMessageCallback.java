/*
 * Adapts presenter.showError2 to the ValueCallback interface; accept casts its value to String, so
 * a non-String value throws ClassCastException, while null passes through.
 */
package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.util.ValueCallback;

final class OrderMessageCallback implements ValueCallback {
   private final OrderPresenter presenter;

   private OrderMessageCallback(OrderPresenter presenter) {
      this.presenter = presenter;
   }

   public static ValueCallback create(OrderPresenter presenter) {
      return new OrderMessageCallback(presenter);
   }

   @Override
   public final void accept(Object value) {
      this.presenter.showError2((String)value);
   }
}
