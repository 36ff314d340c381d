/*
 * Replaces any open progress dialog on the activity with a new one titled for order closing.
 * CloseOrderCallback.onFailure posts it to the UI thread.
 */
package ru.wellalix.restaurant;

import android.app.ProgressDialog;

final class CloseProgressRunnable implements Runnable {
	final CloseOrderCallback parent;
	
	CloseProgressRunnable(CloseOrderCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		if (parent.activity.progressDialog != null) {
			parent.activity.progressDialog.dismiss();
		}
		
		parent.activity.progressDialog = ProgressDialog.show(parent.activity, null, parent.activity.getString(R.string.title_order_closing));
	}
}
