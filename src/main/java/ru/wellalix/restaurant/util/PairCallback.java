/*
 * Callback that receives two untyped values in one call.
 */
package ru.wellalix.restaurant.util;

public interface PairCallback {
	void accept(Object o1, Object o2);
}
