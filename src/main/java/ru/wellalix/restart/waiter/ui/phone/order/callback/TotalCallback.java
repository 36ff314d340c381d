/*
 * Pushes each new order total to the presenter's view; the value arrives as an Object and is cast
 * to double, so anything but a Double throws.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import ru.wellalix.restart.waiter.event.ValueListener;

final class TotalCallback implements ValueListener {
   private final OrderPresenter presenter;

   private TotalCallback(OrderPresenter presenter) {
      this.presenter = presenter;
   }

   public static ValueListener create(OrderPresenter presenter) {
      return new TotalCallback(presenter);
   }

   @Override
   public final void onValueChanged(Object totalPrice) {
      presenter.view.setTotal((double) totalPrice);
   }
}
