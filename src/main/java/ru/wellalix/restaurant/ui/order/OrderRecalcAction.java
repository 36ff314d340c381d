/*
 * Packages presenter.recalcTotals as a VoidAction, the callback type OrderView's dialog methods
 * accept; the private constructor leaves create as the only way to build one.
 */
package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.util.VoidAction;

/**
 * Executing this action only calls recalcTotals on the captured presenter.
 */
final class OrderRecalcAction implements VoidAction {
   private final OrderPresenter presenter;

   private OrderRecalcAction(OrderPresenter presenter) {
      this.presenter = presenter;
   }

   public static VoidAction create(OrderPresenter presenter) {
      return new OrderRecalcAction(presenter);
   }

   @Override
   public final void execute() {
      this.presenter.recalcTotals();
   }
}
