package ru.wellalix.restaurant.k.order;

import java.util.Comparator;

import ru.wellalix.restaurant.model.NamedOrderItem;

/**
 * Сравнивает заказанные позиции, прикрепленные к одной позиции, так, чтобы позиции
 * с одинаковыми модификаторами стояли рядом.
 */
final class ItemComparator implements Comparator {

    private ItemComparator() {
    }

    // singleton
    private static final ItemComparator instance = new ItemComparator();

    public static Comparator getInstance() {
        return instance;
    }

    @Override
    public final int compare(final Object lhs, final Object rhs) {
        NamedOrderItem lv = (NamedOrderItem) lhs;
        NamedOrderItem rv = (NamedOrderItem) rhs;
        // Sorts in descending order: by ModID reversed, and for equal ModID by higher status
        // first. ModID of the left item must not be null, since equals is called on it.
        if (lv.getModId().equals(rv.getModId())) {
            return rv.getStatus() - lv.getStatus(); // для одинаковых модификаторов сравнивается
            // статус
        } else {
            return rv.getModId().compareTo(lv.getModId()); // иначе сравниваются сами
            // модификаторы
        }
    }
}
