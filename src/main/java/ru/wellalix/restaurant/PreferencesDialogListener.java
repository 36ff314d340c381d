/*
 * Dialog button listener that runs PreferencesActivity.handleDialogConfirm with the activity and
 * AppPreferences captured at creation. The dialog and the pressed button are ignored, so any
 * button it is attached to confirms. Instances come only from create.
 */
package ru.wellalix.restaurant;

import android.content.DialogInterface;

final class PreferencesDialogListener implements DialogInterface.OnClickListener {
	private final PreferencesActivity activity;
	private final AppPreferences database;
	
	private PreferencesDialogListener(PreferencesActivity activity, AppPreferences database) {
		this.activity = activity;
		this.database = database;
	}
	
	public static DialogInterface.OnClickListener create(PreferencesActivity activity, AppPreferences database) {
		return new PreferencesDialogListener(activity, database);
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		PreferencesActivity.handleDialogConfirm(this.activity, this.database);
	}
}
