package ru.wellalix.restaurant.util;

import android.util.Log;

import ru.wellalix.restaurant.App;

/**
 * Handlers for exceptions that nothing caught.
 */
public final class UncaughtExceptionHandlers {

	private UncaughtExceptionHandlers() {
	}

	/**
	 * Logs the exception and hands it on to the handler that was the default when this was
	 * created, so the usual crash handling still runs.
	 */
	public static Thread.UncaughtExceptionHandler create(final App app) {
		final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
		return (thread, throwable) -> {
			Log.e(app.getPackageName(), "uncaught exception in thread " + thread.getName(), throwable);
			if (next != null) {
				next.uncaughtException(thread, throwable);
			}
		};
	}
}
