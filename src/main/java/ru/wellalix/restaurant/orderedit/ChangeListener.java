/*
 * Receives item status changes, comment messages and refresh requests during order editing.
 */
package ru.wellalix.restaurant.orderedit;

import ru.wellalix.restaurant.model.OrderStatus2;

public interface ChangeListener {
    void onItem(OrderStatus2 status);
    void onComment(String message);
    void onRefresh();
}
