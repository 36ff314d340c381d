/*
 * Forwards a ValueCallback result to showError2. Accept casts to String, so null reaches the
 * presenter unchanged and a non-String value throws ClassCastException.
 */
package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.util.ValueCallback;

final class OrderNoticeCallback implements ValueCallback {
   private final OrderPresenter presenter;

   private OrderNoticeCallback(OrderPresenter presenter) {
      this.presenter = presenter;
   }

   public static ValueCallback create(OrderPresenter presenter) {
      return new OrderNoticeCallback(presenter);
   }

   @Override
   public final void accept(Object value) {
      this.presenter.showError2((String)value);
   }
}
