/*
 * Launch activity that picks the next screen from the saved design version and then closes itself.
 * When nothing is saved, the default is the phone or tablet design version depending on the
 * device. The phone version opens AuthorizationActivity and any other value opens LaunchActivity.
 */
package ru.wellalix.restart.waiter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ru.wellalix.restart.utils.DeviceUtils;
import ru.wellalix.restart.waiter.ui.phone.auth.AuthorizationActivity;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.LaunchActivity;
import ru.wellalix.restaurant.R;

public class AppStartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        SharedPreferences pref = AppPreferences.getInstance().getPrefs();
        String defValue = getString(R.string.default_design_version_phone);
        if (DeviceUtils.isTablet(this)) {
            defValue = getString(R.string.default_design_version_tablet);
        }
        String designVersion = pref.getString(getString(R.string.pref_design_version), defValue);
        // On a tablet with no saved value, the default is the tablet version, so LaunchActivity
        // opens unless the two resource strings are equal.
        if (designVersion.equals(getString(R.string.default_design_version_phone))) {
            intent = new Intent(AppStartActivity.this, AuthorizationActivity.class);
        } else {
            intent = new Intent(AppStartActivity.this, LaunchActivity.class);
        }
        startActivity(intent);
        // Finishing removes this activity from the back stack, so pressing back does not return to
        // it.
        finish();
    }
}
