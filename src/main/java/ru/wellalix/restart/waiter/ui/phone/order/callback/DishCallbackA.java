/*
 * Deferred action that, when run, queues an ItemRemoveRunnable for the captured dish on the
 * presenter's single-thread executor, keeping it in order with other presenter tasks; confirmDish
 * passes it to showNotEnoughDialog as the second action.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.util.VoidAction;

final class DishCallbackA implements VoidAction {
   private final OrderPresenter presenter;
   private final NamedOrderItem dish;

   private DishCallbackA(OrderPresenter presenter, NamedOrderItem dish) {
      this.presenter = presenter;
      this.dish = dish;
   }

   public static VoidAction create(OrderPresenter presenter, NamedOrderItem dish) {
      return new DishCallbackA(presenter, dish);
   }

   @Override
   public final void execute() {
      presenter.executor.execute(ItemRemoveRunnable.create(presenter, dish));
   }
}
