package ru.wellalix.restaurant.util;

/**
 * A simple factory class that can only be instantiated through
 * {@link #create()}.
 */
public final class Factory {
	
	/**
	 * A private constructor to prevent direct instantiating.
	 */
	private Factory() {}
	
	/**
	 * Returns an instance of the {@link Factory} class.
	 * @return A newly created {@link Factory} object.
	 */
	public static Factory create() {
		// Every call returns a new instance; nothing is cached.
		return new Factory();
	}

}
