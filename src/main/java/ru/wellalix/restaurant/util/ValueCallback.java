/*
 * Generic callback that receives one value of type T.
 */
package ru.wellalix.restaurant.util;

public interface ValueCallback<T> {
	void accept(T value);
}
