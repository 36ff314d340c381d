/*
 * Shared, stateless comparator that orders modifier groups by name, ignoring case by lowercasing
 * both names with the default locale.
 */
package ru.wellalix.restart.waiter.model;

import java.util.Comparator;

import ru.wellalix.restart.waiter.ui.phone.order.mods.ModGroup;

final class GroupComparator implements Comparator {
    private static final GroupComparator instance;

    static {
        instance = new GroupComparator();
    }

    private GroupComparator() {
        super();
    }

    public static Comparator getInstance() {
        return GroupComparator.instance;
    }

    @Override
    public final int compare(Object object1, Object object2) {
        ModGroup a = (ModGroup) object1;
        ModGroup b = (ModGroup) object2;
        // Throws ClassCastException for anything other than a ModGroup, and fails if either name
        // is null.
        return a.getName().toLowerCase().compareTo(b.getName().toLowerCase());
    }
}
