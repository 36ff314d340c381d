/*
 * Static helpers over an Order2's item list: a sum of the totals that are not canceled, a two-way
 * print status, and marking an item and its children done.
 */
package ru.wellalix.restaurant.ui.order;

import java.util.List;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Order2;

public final class OrderStatusUtil {
    static double totalAmount(Order2 order2) {
        double total = 0.0d;
        for (NamedOrderItem namedOrderItem : order2.getItemsList()) {
            // Canceled items add nothing and every other status adds getTotalWithChildren, so
            // items of 100 and 50, with the 50 canceled, total 100.
            total = namedOrderItem.getStatus() != ru.wellalix.restaurant.model.OrderStatus.CANCELED.getCode() ? namedOrderItem.getTotalWithChildren() + total : total;
        }
        return total;
    }

    // An order counts as printed only when it has items and none of them is new
    static OrderStatus printStatusOf(Order2 order2) {
        boolean hasNew = false;
        List itemsList = order2.getItemsList();
        for (NamedOrderItem status : (List<NamedOrderItem>) itemsList) {
            if (status.getStatus() == ru.wellalix.restaurant.model.OrderStatus.NEW.getCode()) {
                hasNew = true;
                break;
            }
        }
        return (hasNew || itemsList.isEmpty()) ? OrderStatus.ON_KITCHEN : OrderStatus.PRINTED;
    }

    public static void markDone(NamedOrderItem namedOrderItem) {
        namedOrderItem.setStatus(3);
        namedOrderItem.setDone(true);
        // Each node returned by getChildren gets the same status and done flag; the loop does not
        // recurse into their own children.
        for (NamedOrderItem namedOrderItem2 : namedOrderItem.getChildren()) {
            namedOrderItem2.setStatus(3);
            namedOrderItem2.setDone(true);
        }
    }
}
