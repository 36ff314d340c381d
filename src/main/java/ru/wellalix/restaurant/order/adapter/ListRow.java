/*
 * Lets the adapter tell course header rows from dish rows.
 */
package ru.wellalix.restaurant.order.adapter;

public interface ListRow {
	boolean isSection();
}
