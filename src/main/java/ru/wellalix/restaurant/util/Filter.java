package ru.wellalix.restaurant.util;

/**
 * An abstract data filter.
 */
public interface Filter {

	/**
	 * Indicates whether the specified object matches the filtering criteria.
	 * @param object The object to be checked by filter.
	 * @return True if the specified object matches the filtering criteria,
	 * otherwise, false. 
	 */
	boolean matches(Object object);
}
