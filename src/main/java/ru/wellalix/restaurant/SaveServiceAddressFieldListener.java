package ru.wellalix.restaurant;

import android.view.View;

final class SaveServiceAddressFieldListener implements View.OnClickListener {
	final PreferencesActivity activity;
	
	SaveServiceAddressFieldListener(PreferencesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
        String servAddress = activity.altServiceAddressField.getText().toString();

        // Saves the alternate field's text under the same key as the main address, then checks it.
        this.activity.prefs.edit().putString("service adres", servAddress).commit();
        new CheckServiceTask(this.activity, servAddress).execute();
	}
}
