/*
 * Contract for setting a title and reading a total, a count, and a count for one item.
 */
package ru.wellalix.restart.waiter.model;

import ru.wellalix.restaurant.model.NamedOrderItem;

public interface ModifierTotals {
    void setTitle(String title);

    int getCountFor(NamedOrderItem item);

    double getTotal();

    int getCount();
}
