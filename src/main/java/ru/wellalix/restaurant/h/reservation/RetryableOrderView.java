/*
 * This OrderView can also be asked to refresh itself.
 */
package ru.wellalix.restaurant.h.reservation;

public interface RetryableOrderView extends OrderView {
    void refresh();
}
