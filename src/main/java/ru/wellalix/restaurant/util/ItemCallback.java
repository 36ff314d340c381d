/*
 * Generic callback that receives one item of type T.
 */
package ru.wellalix.restaurant.util;

public interface ItemCallback<T> {
	void accept(T item);
}
