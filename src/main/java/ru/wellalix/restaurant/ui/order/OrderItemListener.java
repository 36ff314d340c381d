/*
 * Callbacks for order item changes: quantity by position, amount, removal and selection of an
 * item.
 */
package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.model.NamedOrderItem;

public interface OrderItemListener {

    void onQuantityChanged(int pos, int amount);

    void onItemAmountChanged(NamedOrderItem item, int amount);

    void onItemRemoved(NamedOrderItem item);

    void onItemSelected(NamedOrderItem order);

}
