/*
 * Singleton comparator for AreaObject2 that sorts by getNum ascending and breaks ties with
 * getAreaName; numbers 4 and 7 give -3, so 4 comes first. The untyped overload casts both
 * arguments.
 */
package ru.wellalix.restaurant.model;

import java.util.Comparator;

final class AreaObjectComparator implements Comparator {

    private final static AreaObjectComparator instance=new AreaObjectComparator();


    private AreaObjectComparator() {
    }

    public static Comparator getInstance() {
        return instance;
    }

    // By number, then by area name
    public int compare(AreaObject2 obj1, AreaObject2 obj2) {

        int diff=obj1.getNum()-obj2.getNum();

        return (diff==0?obj1.getAreaName().compareTo(obj2.getAreaName()):diff);

    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return this.compare((AreaObject2)obj1, (AreaObject2)obj2);
    }

}
