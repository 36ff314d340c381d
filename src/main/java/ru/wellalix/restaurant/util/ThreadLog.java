package ru.wellalix.restaurant.util;

import android.util.Log;

/**
 * A simple helper class that prints to the console a name of the current thread
 * before printing the actual log message.
 */
public final class ThreadLog {
	
	/**
	 * Constructs a formatted string out of the specified one as following:
	 * "[current thread name] [thread]".
	 * @param thread A string to be formatted.
	 */
	public static void formatWithThread(final String thread) {
		String.format("%s %s", Thread.currentThread().getName(), thread);
	}
	
	/**
	 * Sends an informative log message. 
	 * @param tag Used to identify the source of a log message.  It usually 
	 * identifies the class or activity where the log call occurs.
	 * @param message The actual log message.
	 */
	public static void logInfo(final String tag, final String message) {
		// The thread name goes first, so "Loaded" logged from the main thread reads "main Loaded".
		Log.i(tag, String.format("%s %s", Thread.currentThread().getName(), 
				message));
	}

}
