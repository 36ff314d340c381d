/*
 * Shared Runnable whose run does nothing; instance() returns the single object created when the
 * class loads.
 */
package ru.wellalix.restaurant;

final class NoOpRunnable implements Runnable {
	private static final NoOpRunnable INSTANCE = new NoOpRunnable();

	private NoOpRunnable() {}
	
	public static Runnable instance() {
		return INSTANCE;
	}

    @Override
    public final void run() {}
}
