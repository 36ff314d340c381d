package ru.wellalix.restaurant.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.Time;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A helper class to handle date & time formatting.
 */
public final class TimeUtils {

	/**
	 * Formats the current time according to the in-device default timezone 
	 * and default locale.
	 *
	 * @return A formatted date & time string.
	 */
	public static String currentTimestamp() {
		final Time time = new Time(Time.getCurrentTimezone());
		time.setToNow();
		// Time has only second precision, so milliseconds are always ".000", as in "2013.12.25
		// 18:10:11.000". This shape is what parseTimestamp expects.
		String result = time.format("%Y.%m.%d %H:%M:%S.000");
		return result;
	}

	/**
	 * Returns a string representation of the specified time according to
	 * the in-device default locale.
	 * @param millis The date in milliseconds.
	 *
	 * @return A string representation of the specified date.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatTime(final long millis) {
		// Uses the device default timezone and gives 24-hour time, e.g. "18:10".
		final Time time = new Time();
		time.set(millis);
		final String format = "%H:%M";
		String result = time.format(format);
		return result;
	}

	/**
	 * Returns a converted date to a specific format.
	 *
	 * @param context The context whose locale is used for formatting.
	 * @param dateString A date in the "dd.MM.yyyy" format.
	 * @return A converted date.
	 */
	public static String convertDate(final Context context, final String dateString) {
		Log.i("TimeUtils", "convertDate: dateString=" + dateString);

		@SuppressLint("SimpleDateFormat")
		final SimpleDateFormat comeFormat = new SimpleDateFormat("dd.MM.yyyy",
				context.getResources().getConfiguration().locale);

		@SuppressLint("SimpleDateFormat")
		final SimpleDateFormat goFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS",
				context.getResources().getConfiguration().locale);

		// If parsing fails, the current moment is formatted instead.
		Date condate = new Date(System.currentTimeMillis());

		try {

			// "25.12.2013" becomes "2013.12.25 00:00:00.000".
			condate = comeFormat.parse(dateString);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		String goDate = goFormat.format(condate);

		return goDate;
	}

	/**
	 * trimToDateTime(String value). Adapts string value to
	 * our preferred string pattern like "2013.12.25 18:10:11".
	 *
	 * @param value The input string to be processed.
	 * @return A processed string value.
	 */
	public static String trimToDateTime(final String value) {
		String result = "";
		final int DATE_TIME_STR_LENGTH = 19;
		// At least 20 characters are required, and only the first 19 are kept. "2013.12.25
		// 18:10:11.000" gives "2013.12.25 18:10:11", while an input of exactly 19 characters gives
		// "".
		if (null != value && value.length() >= (DATE_TIME_STR_LENGTH + 1)) {
			result = value.substring(0, DATE_TIME_STR_LENGTH);
		} else {
			Log.e("ERR", "TimeUtil: inappropriate time");
		}
		return result;
	}

	/**
	 * Parse date timestamp like this: "2013.12.25 18:10:11" to milliseconds
	 * (epoch time).
	 *
	 * @param timestamp The timestamp to be parsed.
	 * @return The date timestamp in epoch milliseconds.
	 */
	@SuppressLint("SimpleDateFormat")
	public static long parseTimestamp(final String timestamp) {
		// The pattern uses the default timezone and needs the millisecond part, as produced by
		// currentTimestamp. If parsing fails, 0 is returned.
		final SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS");
		long millis = 0L;
		try {
			final Date date = format.parse(timestamp);
			millis = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return millis;
	}
}
