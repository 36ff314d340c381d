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

        // Saves the alternate field's text as the alternate address, then checks it.
        this.activity.prefs.edit().putString("alt service address", servAddress).commit();
        new CheckServiceTask(this.activity, servAddress).execute();
	}
}
