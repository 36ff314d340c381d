/*
 * Filter that selects queued ReservePackage items by order item id; ReserveManager.cancel uses it
 * with removeMatching.
 */
package ru.wellalix.restart.waiter.reserve;

import ru.wellalix.restaurant.util.Filter;

final class OrderItemMatcher implements Filter {

  private final String orderItemId;

  private OrderItemMatcher(String orderItemId) {
    this.orderItemId = orderItemId;
  }

  public static Filter forOrderItem(String orderItemId) {
    return new OrderItemMatcher(orderItemId);
  }

  @Override
  public boolean matches(Object item) {
    ReservePackage pkg = (ReservePackage) item;
    // Throws NullPointerException if a queued package has no order item id set.
    return pkg.getOrderItemId().equals(orderItemId);
  }

}
