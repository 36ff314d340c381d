package ru.wellalix.restaurant.network;

/**
 * Request exception
 * 
 */
public final class RequestException extends Exception {
	/** Exception type */
	private final RequestErrorType type;

	/**
	 * Constructs a new <code>RequestException</code> with the specified
	 * detail message. Also configure request exception type
	 * 
	 * @param message message for show user
	 * 
	 * @param type request error type
	 */
	public RequestException(String message, RequestErrorType type) {
		super(message);
		this.type = type;
	}

	/**
	 * Constructs a new <code>RequestException</code> with the specified cause
	 * and a detailed message of <code>String.valueof(cause)</code>. Also
	 * configure request exception type
	 * 
	 * @param cause cause Throwable
	 * 
	 * @param type request error type
	 */
	public RequestException(Throwable cause, RequestErrorType type) {
		super(cause);
		this.type = type;
	}

	/**
	 * Constructs a new <code>RequestException</code> with null as its detail
	 * message. Also need to configure request error type.
	 * 
	 * @param type request error type
	 */
	public RequestException(RequestErrorType type) {
		super();
		this.type = type;
	}

	/** Returns request error type */
	public final RequestErrorType getType() {
		return type;
	}

	@Override
	public final String toString() {
		return "[e=" + getMessage()
				+ "; type=" + type + "]";
	}
}
