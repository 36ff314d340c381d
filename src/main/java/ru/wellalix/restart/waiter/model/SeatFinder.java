/*
 * Linear search that returns the index of the first OrderItem whose id equals the given one, or -1
 * when none does.
 */
package ru.wellalix.restart.waiter.model;

import java.util.List;

import ru.wellalix.restaurant.model.OrderItem;

public final class SeatFinder {
    public static int indexOfId(List seats, String id) {
        int size = seats.size();

        for (int i = 0; i < size; ++i) {
            // equals is called on each item's id, so a null id in the list throws.
            if (((OrderItem) seats.get(i)).getId().equals(id)) {
                return i;
            }
        }

        return -1;
    }
}
