/*
 * Restores the built-in default service address on click: it is saved to AppPreferences and
 * written into the main address field.
 */
package ru.wellalix.restaurant;

import android.view.View;

final class ResetServiceAddressListener implements View.OnClickListener {
	final PreferencesActivity activity;
	
	ResetServiceAddressListener(PreferencesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
        AppPreferences.getInstance().setServiceAddress("203.0.113.10:29121");
        this.activity.serviceAddressField.setText("203.0.113.10:29121");

        // The alternate field gets the same default only while the alternate server checkbox is
        // checked.
        if(this.activity.altServerCheckBox.isChecked()) {
			this.activity.altServiceAddressField.setText("203.0.113.10:29121");
        }
	}
}
