/*
 * Singleton comparator that sorts Area objects by position ascending, then by name; the Object
 * overload casts both arguments, so anything other than an Area throws ClassCastException.
 */
package ru.wellalix.restaurant.model;

import java.util.Comparator;

final class AreaComparator implements Comparator {

    private final static AreaComparator instance=new AreaComparator();

    private AreaComparator() {

    }

    public static Comparator getInstance() {
        return instance;
    }

    // By position, then by name
    public int compare(Area a1, Area a2) {

        int diff=a1.getPos()-a2.getPos();

        return (diff==0?a1.getName().compareTo(a2.getName()):diff);

    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compare((Area)obj1, (Area)obj2);
    }


}
