/*
 * Factory that returns a new time-stamp comparator for Order objects.
 */
package ru.wellalix.restaurant.e.b.sorting;

import java.util.Comparator;

public final class DateComparators {
    public static Comparator newComparator() {
        return new DateTimeComparator();
    }
}
