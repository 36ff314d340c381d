/*
 * Saves the main address field's text to preferences with commit, which writes synchronously, then
 * starts a CheckServiceTask against that same address to report whether it answers.
 */
package ru.wellalix.restaurant;

import android.text.Editable;
import android.view.View;

final class SaveServiceAddressListener implements View.OnClickListener {
	final PreferencesActivity activity;
	
	SaveServiceAddressListener(PreferencesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
        Editable text = this.activity.serviceAddressField.getText();
        String servAddress = text.toString();

        this.activity.prefs.edit().putString("service adres", servAddress).commit();
        new CheckServiceTask(this.activity, servAddress).execute();
	}
}
