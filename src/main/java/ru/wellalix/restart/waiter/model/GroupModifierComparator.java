/*
 * Shared, stateless comparator that orders the modifier items inside a group by title, lowercased
 * with the default locale so that case does not matter.
 */
package ru.wellalix.restart.waiter.model;

import java.util.Comparator;

import ru.wellalix.restart.waiter.ui.phone.order.mods.ModItem;

final class GroupModifierComparator implements Comparator {
    private static final GroupModifierComparator instance;

    static {
        instance = new GroupModifierComparator();
    }

    private GroupModifierComparator() {
        super();
    }

    public static Comparator getInstance() {
        return GroupModifierComparator.instance;
    }

    @Override
    public final int compare(Object object1, Object object2) {
        ModItem a = (ModItem) object1;
        ModItem b = (ModItem) object2;
        // Equal titles compare as 0, and Collections.sort is stable, so such items keep their
        // original order.
        return a.getTitle().toLowerCase().compareTo(b.getTitle().toLowerCase());
    }
}
