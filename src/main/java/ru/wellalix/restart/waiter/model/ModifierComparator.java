/*
 * Shared, stateless comparator that ModifierPresenter uses to sort ungrouped modifier items by
 * title, ignoring case.
 */
package ru.wellalix.restart.waiter.model;

import java.util.Comparator;

import ru.wellalix.restart.waiter.ui.phone.order.mods.ModItem;

final class ModifierComparator implements Comparator {
    private static final ModifierComparator instance;

    static {
        instance = new ModifierComparator();
    }

    private ModifierComparator() {
        super();
    }

    public static Comparator getInstance() {
        return ModifierComparator.instance;
    }

    @Override
    public final int compare(Object object1, Object object2) {
        ModItem a = (ModItem) object1;
        ModItem b = (ModItem) object2;
        // Throws ClassCastException for any object other than a ModItem.
        return a.getTitle().toLowerCase().compareTo(b.getTitle().toLowerCase());
    }
}
