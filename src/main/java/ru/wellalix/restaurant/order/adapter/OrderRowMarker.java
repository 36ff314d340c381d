/*
 * Declares an empty marker interface with no methods to implement.
 */
package ru.wellalix.restaurant.order.adapter;

public interface OrderRowMarker {
}
