/*
 * Preference screen over the app's shared preferences. Each setting is bound by reading its stored
 * value or a default, then installing a change listener that commits the new value and refreshes
 * the summary. The listener is then called once directly, so the summary shows and the default
 * gets stored. onCreatePreferences must set prefs before any bind call, and it sets initialized
 * only at its end. The wrapper fragment reads serverAddressChanged through
 * isServerAddressChanged() to decide whether login must resync.
 */
package ru.wellalix.restart.waiter.ui.phone.auth;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.wellalix.restart.utils.DeviceUtils;
import ru.wellalix.restart.utils.StringUtils;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;

public class SettingsFragment extends android.support.v7.preference.PreferenceFragmentCompat {
    private final static String TAG = SettingsFragment.class.getName();

    /**
     * Assigned in onCreatePreferences; every bind and listener method reads and writes through it.
     */
    SharedPreferences prefs;
    /**
     * True once the user edits either server address after binding is done; read by
     * SettingsWrapperFragment.
     */
    private boolean serverAddressChanged;
    private boolean initialized = false;

    /**
     * Scans the parallel value and label arrays and compares string forms. Example: values
     * {"1","5"} with labels {"1 min","5 min"} give "5 min" for 5. They give "1 min" for 7, because
     * no match falls back to the first label. value must be non-null and the entries must not be
     * empty.
     */
    private static String entryFor(ListPreference pref, Object value) {
        String valueString = value.toString();
        CharSequence[] labels = pref.getEntries();
        CharSequence[] values = pref.getEntryValues();
        for (int i = 0; i < values.length; i++) {
            if (valueString.equals(values[i].toString()))
                return labels[i].toString();
        }
        return labels[0].toString();
    }

    public static SettingsFragment newInstance(String rootKey) {
        Bundle args = new Bundle();
        // This is the argument key PreferenceFragmentCompat reads to pass rootKey to
        // onCreatePreferences, which here ignores it and loads the whole resource.
        args.putString("android.support.v7.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", rootKey);

        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // PREFS
    private void bindStringPreference(String prefKey, String defaultValue) {
        // The preference must exist under prefKey and be an EditTextPreference, or the lines below
        // throw.
        Preference pref = findPreference(prefKey);
        pref.setOnPreferenceChangeListener((preference, value) -> onStringPrefChanged(preference, value));
        // Setting the text keeps the edit dialog in step with the stored value. The direct call
        // then sets the summary and commits the value, which stores the default if nothing was
        // saved.
        String v = prefs.getString(pref.getKey(), defaultValue);
        ((EditTextPreference)pref).setText(v);
        onStringPrefChanged(pref, v);
    }

    private boolean onStringPrefChanged(Preference preference, Object value) {
        preference.setSummary(value.toString());
        // commit() writes synchronously, and returning true lets the preference accept the new
        // value.
        prefs.edit().putString(preference.getKey(), value.toString()).commit();

        String key = preference.getKey();
        // Address edits made during the initial bind in onCreatePreferences() happen while initialized is false and
        // do not count. After onCreatePreferences() finishes, any address edit sets serverAddressChanged true.
        if (key.equals(getString(R.string.pref_main_service_address)) ||
            key.equals(getString(R.string.pref_alternative_service_address)))
            serverAddressChanged = initialized;

	    return true;
    }

    private void bindBooleanPreference(String prefKey, boolean defaultValue) {
        Preference pref = findPreference(prefKey);
        pref.setOnPreferenceChangeListener((preference, value) -> onBooleanPrefChanged(preference, value));
        // The preference must be a CheckBoxPreference, since onBooleanPrefChanged casts to it.
        onBooleanPrefChanged(pref, prefs.getBoolean(prefKey, defaultValue));
    }

    private boolean onBooleanPrefChanged(Preference preference, Object value) {
        ((CheckBoxPreference)preference).setChecked((boolean)value);
        prefs.edit().putBoolean(preference.getKey(), (boolean)value).commit();
        return true;
    }

    private String cardScanModeLabel(String value) {
        // Only AUTO and MANUAL map to labels 0 and 1. Any other stored string throws, including
        // during onCreatePreferences().
        String[] labels = getResources().getStringArray(R.array.settings_var_card_scan_mode);
        switch (value) {
            case "AUTO":
                return labels[0];
            case "MANUAL":
                return labels[1];
            default:
                throw new IllegalArgumentException("unknown mode: " + value);
        }
    }

    private void bindIntPreference(String prefKey, String defaultValue) {
        Preference pref = findPreference(prefKey);
        // The value is stored as an int but handled as a string, because ListPreference entry
        // values are strings, and the default string must parse as an integer. Example: a stored 3
        // becomes "3", its label becomes the summary, and 3 is committed back.
        String v = String.valueOf(prefs.getInt(prefKey, Integer.valueOf(defaultValue)));
        pref.setOnPreferenceChangeListener((preference, value) -> onListPrefChanged(preference, value));
        onListPrefChanged(pref, v);
    }

    final boolean onListPrefChanged(Preference preference, Object value) {
        ListPreference listPref = (ListPreference)preference;
        listPref.setSummary(entryFor(listPref, value));
        // Parses the entry value back to an int, so a non-numeric value throws
        // NumberFormatException.
        prefs.edit().putInt(preference.getKey(), Integer.valueOf(value.toString())).commit();
        return true;
    }

    final boolean onRingtoneChanged(Preference preference, Object value) {
        // null and empty both mean silent. A URI that resolves to no ringtone also shows the
        // silent label, but the raw string is still stored.
        String v = value == null ? "" : value.toString();
        String summary;
        if (StringUtils.isNullOrEmpty(v))
            summary = getString(R.string.settings_ringtone_silent);
        else {
            Ringtone ringtone = RingtoneManager.getRingtone(getContext(), Uri.parse(v));
            summary = ringtone == null ? getString(R.string.settings_ringtone_silent) :
                    ringtone.getTitle(getContext());
        }
        preference.setSummary(summary);
        prefs.edit().putString(preference.getKey(), v).commit();
        return true;
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Fetched first because every bind helper reads and writes through prefs.
        prefs = AppPreferences.getInstance().getPrefs();
        addPreferencesFromResource(R.xml.preferences);

        final String MAIN_SERVICE_ADDRESS = getString(R.string.pref_main_service_address);
        bindStringPreference(MAIN_SERVICE_ADDRESS, getString(R.string.default_pref_service_address));

        final String ALTERNATE_SERVER_ENABLED = getString(R.string.pref_alternative_server_enabled);
        bindBooleanPreference(ALTERNATE_SERVER_ENABLED, false);

        final String ALT_SERVICE_ADDRESS = getString(R.string.pref_alternative_service_address);
        bindStringPreference(ALT_SERVICE_ADDRESS, getString(R.string.default_pref_service_address));

        final String DEVICE_NAME_KEY = getString(R.string.pref_device_name);
        bindStringPreference(DEVICE_NAME_KEY, AppPreferences.buildDeviceName());

        final String UPDATE_PERIOD_KEY = getString(R.string.pref_update_period);
        bindIntPreference(UPDATE_PERIOD_KEY, "1");

        final String CARD_SCANNING_MODE_KEY = getString(R.string.pref_card_scanning_mode);
        // Defaults to AUTO; the summary shows the label that cardScanModeLabel maps to.
        String mode = cardScanModeLabel(prefs.getString(CARD_SCANNING_MODE_KEY, "AUTO"));
        Preference pref = findPreference(CARD_SCANNING_MODE_KEY);
        pref.setOnPreferenceChangeListener((preference, value) -> {
            preference.setSummary(cardScanModeLabel(value.toString()));
            prefs.edit().putString("card scanning mode", value.toString()).commit();
            return true;
        });
        pref.setSummary(mode);

        final String ADD_TAXES_KEY = getString(R.string.pref_keep_actual_menu_price);
        bindBooleanPreference(ADD_TAXES_KEY, true);

        final String SHOW_KITCHEN_DLG_KEY = getString(R.string.pref_show_kitchen_dialog);
        bindBooleanPreference(SHOW_KITCHEN_DLG_KEY, false);

        final String SHOW_GUEST_NUM_DLG_KEY = getString(R.string.pref_show_guest_num_dialog);
        bindBooleanPreference(SHOW_GUEST_NUM_DLG_KEY, true);

        final String COURSE_ENABLED_KEY = getString(R.string.pref_course_enabled);
        bindBooleanPreference(COURSE_ENABLED_KEY, false);

        final String GROUP_SIMILAR_KEY = getString(R.string.pref_group_similar_dishes);
        bindBooleanPreference(GROUP_SIMILAR_KEY, false);

        final String LATER_STEP_KEY = getString(R.string.pref_later_step);
        bindIntPreference(LATER_STEP_KEY, "1");

        final String DESIGN_VERSION_KEY = getString(R.string.pref_design_version);
        final String DESIGN_VERSION_DEFAULT = getString(R.string.default_design_version_phone);

        Preference pref4 = findPreference(DESIGN_VERSION_KEY);
        // Design version is kept as a string, unlike the int-backed list preferences above.
        String v4 = String.valueOf(prefs.getString(DESIGN_VERSION_KEY, DESIGN_VERSION_DEFAULT));
        pref4.setOnPreferenceChangeListener((preference, value) -> {
            final ListPreference listPref = (ListPreference)preference;
            listPref.setSummary(entryFor(listPref, value));
            String desVers = entryFor(listPref, value);

            new StringBuilder("handleDesignVersion ").append(value);

            // The tablet branch runs only when the chosen entry's label equals the tablet default
            // string. Any other choice only updates the summary and is accepted by returning true.
            if (desVers.equals(getString(R.string.default_design_version_tablet))) {
                new AlertDialog.Builder(getContext()).setMessage("Для смены интерфейса нужно перезапустить приложение").setPositiveButton("ОК", (dialog, which) -> {
                    // On confirm, the tablet version is committed and the app's launch intent is
                    // started with FLAG_ACTIVITY_CLEAR_TOP, which clears activities above it in
                    // the task.
                    prefs.edit().putString(getString(R.string.pref_design_version), getString(R.string.default_design_version_tablet)).commit();
                    Intent i1 = getContext().getPackageManager().getLaunchIntentForPackage(getContext().getPackageName());
                    i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i1);
                }).setNegativeButton("Отмена", (dialog, which) -> {
                    // On cancel, the list is set back to the phone default and its summary is made
                    // to match.
                    listPref.setValue(getString(R.string.default_design_version_phone));
                    listPref.setSummary(getString(R.string.default_design_version_phone));
                    dialog.dismiss();
                }).setCancelable(false).show();
            }
	        return true;
        });
        ListPreference lp = (ListPreference)pref4;
        // On phones the design version cannot be changed, but the summary still shows the stored
        // value.
        if (!DeviceUtils.isTablet(getContext()))
            lp.setEnabled(false);
        lp.setSummary(entryFor(lp, v4));

        final String ORGANIZATION_NAME_KEY = getString(R.string.pref_organization_name);
        bindStringPreference(ORGANIZATION_NAME_KEY, getString(R.string.default_organization_name));
        final String CURRENCY_KEY = getString(R.string.pref_currency);
        bindStringPreference(CURRENCY_KEY, getString(R.string.currency_ru));

        final String SHOW_SYSTEM_MESSAGES_KEY = getString(R.string.pref_days_for_message);
        bindIntPreference(SHOW_SYSTEM_MESSAGES_KEY, "3");

        final String NEW_MESSAGE_SOUND_KEY = getString(R.string.pref_new_message_sound);
        Preference pref2 = findPreference(NEW_MESSAGE_SOUND_KEY);
        pref2.setOnPreferenceChangeListener((preference, value) -> onRingtoneChanged(preference, value));
        // Passes the stored sound through onRingtoneChanged, which shows its title, or the silent
        // label when none is stored.
        onRingtoneChanged(pref2, prefs.getString("new message sound", ""));

        final String COURSE_LATER_STEP_KEY = getString(R.string.pref_course_later_step);
        bindIntPreference(COURSE_LATER_STEP_KEY, "1");

        // Course options stay disabled unless the server enables courses; their stored values are
        // still bound above.
        findPreference(getString(R.string.pref_course_enabled))
                .setEnabled(AppPreferences.getInstance().isServerCourseEnabled());
        findPreference(getString(R.string.pref_course_later_step))
                .setEnabled(AppPreferences.getInstance().isServerCourseEnabled());

        // Set last, so the address binds above leave serverAddressChanged false.
        initialized = true;
    }

    public final boolean isServerAddressChanged() {
        return serverAddressChanged;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView lv = getListView();
        // Removes the list dividers and keeps the list itself from taking focus.
        setDivider((Drawable)null);
        lv.setFocusable(false);
    }
}
