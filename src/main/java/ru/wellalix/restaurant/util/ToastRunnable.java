/*
 * Runnable that shows a Toast with the stored activity, message and duration.
 * CommonUtils.showToast creates one through create and posts it to the activity's UI thread.
 */
package ru.wellalix.restaurant.util;

import android.app.Activity;
import android.widget.Toast;

final class ToastRunnable implements Runnable {

	private final Activity activity;
	private final String message;
	private final int duration;

	private ToastRunnable(final Activity activity, final String message, final int duration) {
		this.activity = activity;
		this.message = message;
		this.duration = duration;
	}

	public static Runnable create(final Activity activity, final String message,
								  final int duration) {
		return new ToastRunnable(activity, message, duration);
	}

	/**
	 * Toast.makeText needs a thread with a Looper, which is why the caller posts this runnable to
	 * the UI thread.
	 */
	@Override
	public final void run() {
		Toast.makeText(activity, message, duration).show();
	}

}
