/*
 * Singleton raw Comparator that casts both arguments to NamedOrderItem and delegates to
 * OrderEditor.compareItems, so lists sorted with it are ordered by course and then by add time.
 */
package ru.wellalix.restaurant.orderedit;

import java.util.Comparator;

import ru.wellalix.restaurant.model.NamedOrderItem;

/**
 * Компаратор позиций заказа.
 */
final class ItemComparator implements Comparator {

    private static final ItemComparator INSTANCE = new ItemComparator();

    private ItemComparator () {
        super();
    }

    public static Comparator getInstance () {
        return INSTANCE;
    }

    @Override public final int compare (Object left, Object right) {
        return OrderEditor.compareItems(
                (NamedOrderItem) left,
                (NamedOrderItem) right);
    }
}
