package ru.wellalix.restaurant.util;

/**
 * Order states shown in the order lists, as computed by CheckResultResolver (1 to 4). The tablet
 * list (EMPTY .. DONE) and the phone list (OPEN .. PRECHECK) name the same four values.
 */
public final class CheckResultCodes {

	/** Only new lines, or no lines at all: nothing sent to the kitchen yet. */
	public static final int TYPE_ONE = 1;
	/** New lines next to lines already sent to the kitchen. */
	public static final int BOTH = 2;
	/** Every line is sent to the kitchen. */
	public static final int OTHER_ONLY = 3;
	/** The pre-check is printed. */
	public static final int PRECHECK = 4;

	public static final int EMPTY = TYPE_ONE;
	public static final int INACTIVE = BOTH;
	public static final int ACTIVE = OTHER_ONLY;
	public static final int DONE = PRECHECK;

	public static final int OPEN = TYPE_ONE;
	public static final int PRINTED = BOTH;
	public static final int CLOSED = OTHER_ONLY;

	private CheckResultCodes() {
	}

	/**
	 * All state values, in order; a state s has index s - 1.
	 */
	public static int[] values() {
		return new int[] {TYPE_ONE, BOTH, OTHER_ONLY, PRECHECK};
	}
}
