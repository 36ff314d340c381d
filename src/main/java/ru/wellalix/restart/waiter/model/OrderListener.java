/*
 * Callbacks for changes to an order: the whole item list, single items, seats, and a general
 * refresh.
 */
package ru.wellalix.restart.waiter.model;

import java.util.List;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.OrderItem;

public interface OrderListener {
    void onListChanged(List items);

    void onSeatAdded(OrderItem seat);

    void onItemAdded(NamedOrderItem item);

    void onItemChanged(NamedOrderItem item, boolean flag);

    void onSeatRemoved(OrderItem seat);

    void onItemRemoved(NamedOrderItem item);

    void onSeatUpdated(OrderItem seat);

    void onRefresh();
}
