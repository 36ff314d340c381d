package ru.wellalix.restaurant.util;

/**
 * A simple helper class for storing any object's reference.
 */
public final class ValueHolder {
	/** The reference to the stored value. */
	private volatile Object value;
	
	/**
	 * A default constructor that initializes a new instance of the class.
	 * @param value A reference to the value to be stored.
	 */
	public ValueHolder(final Object value) {
		this.value = value;
	}
	
	/** Returns a reference to the stored value. */
	public Object getValue() {
		return value;
	}
	
	/** Sets up a reference to a new value to be stored. */
	public void setValue(final Object newValue) {
		// volatile makes a new value visible to other threads at once. A read followed by a write
		// is still not atomic.
		value = newValue;
	} 
}
