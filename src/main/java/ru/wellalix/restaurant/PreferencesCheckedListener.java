/*
 * Shows the alternate service address field and its view when the checkbox is checked, and hides
 * them when it is unchecked.
 */
package ru.wellalix.restaurant;

import android.view.View;
import android.widget.CompoundButton;

final class PreferencesCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final PreferencesActivity activity;
	
	PreferencesCheckedListener(PreferencesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		buttonView.setChecked(isChecked);
        
        if(isChecked) {
			this.activity.altServiceAddressField.setVisibility(View.VISIBLE);
			this.activity.altServiceView.setVisibility(View.VISIBLE);
        } else {
			// Unchecking also empties the alternate address field, so no old text remains in it
			// while it is hidden.
			this.activity.altServiceAddressField.setVisibility(View.GONE);
			this.activity.altServiceAddressField.setText("");
			this.activity.altServiceView.setVisibility(View.GONE);
        }
	}
}
