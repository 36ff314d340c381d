package ru.wellalix.restaurant.util;

import java.util.Map;

/**
 * A helper class that processes flag values.
 */
public final class FlagUtils {

	/** 
	 * Determines whether the specified attribute exists and its value is 
	 * '1'.
	 * @param parameters The collection of attribute objects.  
	 * @param name The name of the attribute to be checked.
	 * @return True if the attribute is specified and its value is '1', 
	 * otherwise, false.
	 */
	public static boolean isFlagSet(final Map parameters, final String name) {
		// Calling equals on the literal makes a missing key or a null value give false. "01" or "
		// 1" is false too.
		return "1".equals(parameters.get(name));
	}
}
