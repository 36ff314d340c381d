package ru.wellalix.restaurant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Tablet settings: main and alternate server address (saved and checked by their buttons), reset to
 * the demo address, and the switch back to the phone design.
 */
public class PreferencesActivity extends Activity {

	SharedPreferences prefs;
	EditText serviceAddressField;
	EditText altServiceAddressField;
	View altServiceView;
	CheckBox altServerCheckBox;

	/**
	 * The design switch asks first, because the app restarts.
	 */
	static void handleClick(PreferencesActivity activity) {
		new AlertDialog.Builder(activity).setMessage(R.string.msg_restart_for_design)
				.setPositiveButton(R.string.ok, PreferencesDialogListener.create(activity, AppPreferences.getInstance()))
				.setNegativeButton(R.string.title_cancel, DismissDialogListener.instance()).show();
	}

	static void handleDialogConfirm(PreferencesActivity activity, AppPreferences database) {
		database.getPrefs().edit().putString(activity.getString(R.string.pref_design_version),
				activity.getString(R.string.default_design_version_phone)).commit();
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
	}

	static void dismissDialog(DialogInterface dialog) {
		dialog.dismiss();
	}

	/**
	 * An address field that takes focus brings up the keyboard.
	 */
	static void onFocusChanged(PreferencesActivity activity, View view, boolean hasFocus) {
		if (hasFocus) {
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferences);
		setTitle(R.string.settings_title);

		AppPreferences preferences = AppPreferences.getInstance();
		prefs = preferences.getPrefs();
		serviceAddressField = (EditText) findViewById(R.id.field_service_address);
		altServiceAddressField = (EditText) findViewById(R.id.field_alt_service_address);
		altServiceView = findViewById(R.id.btn_save_alt_service_address);
		altServerCheckBox = (CheckBox) findViewById(R.id.check_alt_server);

		serviceAddressField.setText(preferences.getServiceAddress());
		altServiceAddressField.setText(preferences.getAltServiceAddress());
		serviceAddressField.setOnFocusChangeListener(PreferencesFocusListener.create(this));
		altServiceAddressField.setOnFocusChangeListener(PreferencesFocusListener.create(this));
		altServerCheckBox.setOnCheckedChangeListener(new PreferencesCheckedListener(this));
		altServerCheckBox.setChecked(preferences.isAltServerEnabled());

		findViewById(R.id.btn_save_service_address).setOnClickListener(new SaveServiceAddressListener(this));
		altServiceView.setOnClickListener(new SaveServiceAddressFieldListener(this));
		findViewById(R.id.btn_reset_service_address).setOnClickListener(new ResetServiceAddressListener(this));
		findViewById(R.id.btn_design_version).setOnClickListener(PreferencesClickListener.create(this));
	}

	@Override
	protected void onPause() {
		AppPreferences.getInstance().setAltServerEnabled(altServerCheckBox.isChecked());
		super.onPause();
	}
}
