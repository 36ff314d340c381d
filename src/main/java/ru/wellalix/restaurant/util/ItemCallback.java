package ru.wellalix.restaurant.util;

/**
 * Callback that receives a single item.
 */
public interface ItemCallback {
	void accept(Object item);
}
