/*
 * Callback for one untyped value or a varargs batch of values.
 */
package ru.wellalix.restaurant.util;

public interface ObjectConsumer {
	void accept(Object value);
	void acceptAll(Object... vals);
}
