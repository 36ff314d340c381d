/*
 * Hands out a new comparator for sorting order items, either by row then date or by date alone.
 */
package ru.wellalix.restart.waiter.sort;

import java.util.Comparator;

public final class ComparatorFactory {

    public static Comparator orderComparator(){
        return new OrderComparator();
    }

    public static Comparator dateComparator(){
        return new DateComparator();
    }
}
