/*
 * Forwards every click to PreferencesActivity.handleClick with the bound activity, ignoring the
 * clicked view. Instances come only from create.
 */
package ru.wellalix.restaurant;

import android.view.View;

final class PreferencesClickListener implements View.OnClickListener {
	private final PreferencesActivity activity;
	
	private PreferencesClickListener(PreferencesActivity activity) {
		this.activity = activity;
	}
	
	public static View.OnClickListener create(PreferencesActivity activity) {
		return new PreferencesClickListener(activity);
	}
	
	@Override
	public final void onClick(View view) {
		PreferencesActivity.handleClick(this.activity);
	}
}
