/*
 * Passes every focus change, with the bound activity, the view and the gained or lost flag, to
 * PreferencesActivity.onFocusChanged. Instances come only from the create factory.
 */
package ru.wellalix.restaurant;

import android.view.View;

final class PreferencesFocusListener implements View.OnFocusChangeListener {
	private final PreferencesActivity activity;
	
	private PreferencesFocusListener(PreferencesActivity activity) {
		this.activity = activity;
	}
	
	public static View.OnFocusChangeListener create(PreferencesActivity activity) {
		return new PreferencesFocusListener(activity);
	}
	
	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		PreferencesActivity.onFocusChanged(this.activity, view, hasFocus);
	}
}
