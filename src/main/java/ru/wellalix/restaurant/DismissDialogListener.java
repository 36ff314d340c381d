/*
 * Stateless dialog button listener that passes the clicked dialog to
 * PreferencesActivity.dismissDialog. instance() always returns the one shared object.
 */
package ru.wellalix.restaurant;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	private final static DismissDialogListener INSTANCE = new DismissDialogListener();
	
	private DismissDialogListener() {}
	
	public static DialogInterface.OnClickListener instance() {
		return INSTANCE;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PreferencesActivity.dismissDialog(dialog);
	}
}
