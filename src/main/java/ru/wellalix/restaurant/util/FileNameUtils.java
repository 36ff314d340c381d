/*
 * Formats the path, the current local time and the extension into one string with String.format.
 */
package ru.wellalix.restaurant.util;

import android.text.format.Time;

public final class FileNameUtils {

	public static void formatFileName(String path, String extension) {
		final Time time = new Time();
		time.setToNow();
		String.format("%s%s.%s", path, time.format("%H%M%S%SSS"), extension);
	}

}
