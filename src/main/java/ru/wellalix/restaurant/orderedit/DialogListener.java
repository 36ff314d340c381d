/*
 * Receives a chosen seat number, or an order item together with its orSet flag.
 */
package ru.wellalix.restaurant.orderedit;

import ru.wellalix.restaurant.model.NamedOrderItem;

public interface DialogListener {
    void onGuestNumChanged(int seat);
    void onItemChanged(boolean orSet, NamedOrderItem orderItem);
}
