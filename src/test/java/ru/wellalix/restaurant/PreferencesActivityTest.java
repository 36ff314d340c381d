package ru.wellalix.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.wellalix.stubs.server.ServerProcess;

/** T2: the tablet settings screen. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    @BeforeClass
    public static void dropEarlierSingletons() throws Exception {
        TabletScreens.dropSingletons();
    }

    @After
    public void dropSingletons() throws Exception {
        TabletScreens.dropSingletons();
    }

    /**
     * The same file and keys that TabletScreens.useServer writes, so the tests and that helper
     * agree on the stored address.
     */
    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    @Test
    public void savesTypedAddressAndReportsTheConnection() throws Exception {
        int port = TabletScreens.freePort();
        try (ServerProcess server = ServerProcess.start(port)) {
            PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.field_service_address)).setText("127.0.0.1:" + port);
            activity.findViewById(R.id.btn_save_service_address).performClick();

            // The address is asserted straight after the click, so it must be stored at the click,
            // before the connection check ends.
            assertEquals("127.0.0.1:" + port, prefs().getString("service adres", null));
            String connected = activity.getString(R.string.msg_service_connected);
            // The connection check ends only once the main looper runs its result, which waitFor
            // keeps doing until the dialog shows.
            TabletScreens.waitFor(() -> TabletScreens.dialogShowing(connected) != null);
        }
    }

    @Test
    public void unreachableAddressIsReportedUnavailable() throws Exception {
        // freePort closes its socket before returning, so nothing listens on this port and the
        // connection attempt fails.
        int port = TabletScreens.freePort();
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.field_service_address)).setText("127.0.0.1:" + port);
        activity.findViewById(R.id.btn_save_service_address).performClick();

        String unavailable = activity.getString(R.string.msg_service_unavailable);
        TabletScreens.waitFor(() -> TabletScreens.dialogShowing(unavailable) != null);
    }

    @Test
    public void alternateAddressIsSavedAsAlternateAndTheFlagOnLeaving() throws Exception {
        String main = "127.0.0.1:" + TabletScreens.freePort();
        String alternate = "127.0.0.1:" + TabletScreens.freePort();
        // A main address is stored first, so the test can show that saving the alternate leaves it
        // unchanged.
        prefs().edit().putString("service adres", main).commit();
        ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class).setup();
        PreferencesActivity activity = controller.get();
        EditText altField = activity.findViewById(R.id.field_alt_service_address);

        ((CheckBox) activity.findViewById(R.id.check_alt_server)).setChecked(true);
        // Checking the box makes the alternate field visible before it can be typed into.
        assertEquals(View.VISIBLE, altField.getVisibility());
        altField.setText(alternate);
        activity.findViewById(R.id.btn_save_alt_service_address).performClick();
        // Pausing is the leaving step the test name refers to; the flag assertion below depends on
        // it.
        controller.pause();

        assertEquals(alternate, prefs().getString("alt service address", null));
        assertEquals(main, prefs().getString("service adres", null));
        assertEquals(true, prefs().getBoolean("alt server enabled", false));
    }

    @Test
    public void switchToPhoneDesignRestartsTheApp() {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        activity.findViewById(R.id.btn_design_version).performClick();
        AlertDialog dialog = TabletScreens.dialogShowing(activity.getString(R.string.msg_restart_for_design));
        // click idles the main looper, so the positive button's listener has run before the
        // assertions.
        TabletScreens.click(dialog, AlertDialog.BUTTON_POSITIVE);

        assertEquals(activity.getString(R.string.default_design_version_phone),
                prefs().getString(activity.getString(R.string.pref_design_version), null));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertNotNull(restart);
        assertEquals("ru.wellalix.restart.waiter.AppStartActivity", restart.getComponent().getClassName());
        // The restart intent must carry FLAG_ACTIVITY_CLEAR_TASK, so the new start replaces the
        // current task.
        assertFalse((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) == 0);
    }
}
