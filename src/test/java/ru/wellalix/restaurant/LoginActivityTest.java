package ru.wellalix.restaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.wellalix.restart.waiter.AppStartActivity;
import ru.wellalix.restart.waiter.sync.SyncService;
import ru.wellalix.restart.waiter.ui.phone.orders.PhoneScreens;
import ru.wellalix.restaurant.ui.main.NewOrdersListActivity;
import ru.wellalix.stubs.server.ServerProcess;

/** S1, T1, T4: the tablet design's launch screen with the catalogue load, then the password login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private ServerProcess server;
    private ServiceController<SyncService> sync;
    /**
     * Kept as a field so tearDown can pause, stop and destroy the login activity; it stays null if
     * the test fails before building it, which the null check covers.
     */
    private ActivityController<LoginActivity> controller;

    @BeforeClass
    public static void dropEarlierSingletons() throws Exception {
        TabletScreens.dropSingletons();
    }

    @Before
    public void setUp() throws Exception {
        // Robolectric's framework clock (android.text.format.Time, used for the menus active today)
        // starts at 1970; the app's own code reads the real clock
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        int port = TabletScreens.freePort();
        server = ServerProcess.start(port);
        TabletScreens.useServer(port);
        // Sticky events left on the process-wide EventBus by an earlier test would otherwise be
        // delivered to this test's subscribers when they register.
        EventBus.getDefault().removeAllStickyEvents();
        // Started only after useServer has stored this test's address and the Wi-Fi state.
        sync = PhoneScreens.startSync();
    }

    @After
    public void tearDown() throws Exception {
        sync.destroy();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.close();
        TabletScreens.dropSingletons();
    }

    /**
     * Waits, running the main looper, until the latest alert dialog is showing with exactly this
     * message, then returns it. A different or missing dialog makes waitFor fail after its
     * 20-second deadline.
     */
    private static AlertDialog answer(String message) throws Exception {
        TabletScreens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void tabletDesignLoadsThenLogsIn() throws Exception {
        // The design preference is written before AppStartActivity is built, because the test
        // expects that activity to choose LaunchActivity from it.
        AppPreferences.getInstance().getPrefs().edit()
                .putString(App.getInstance().getString(R.string.pref_design_version),
                        App.getInstance().getString(R.string.default_design_version_tablet)).commit();
        AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, next).setup().get();
        // waitFor keeps the main looper running, so the launch screen's background load can post
        // its results and finish the activity before its next intent is read.
        TabletScreens.waitFor(launch::isFinishing);
        next = shadowOf(launch).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        controller = Robolectric.buildActivity(LoginActivity.class, next).setup();
        LoginActivity login = controller.get();
        EditText password = (EditText) login.findViewById(R.id.field_user_password);

        // a wrong password: the message, and the field is usable again for the next try
        password.setText("9999");
        login.findViewById(R.id.button_confirm_password).performClick();
        // Dismissed so that the following answer call cannot match this dialog, which would
        // otherwise still be showing.
        answer(login.getString(R.string.msg_ivalid_pass)).dismiss();
        assertTrue(password.isEnabled());

        // the keyboard's Done key sends like the button; Сидоров lacks right 2
        password.setText("3333");
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        answer(login.getString(R.string.auth_rights_error)).dismiss();
        // An empty user id shows that the rights failure stored no login.
        assertEquals("", AppPreferences.getInstance().getUserAddId());

        password.setText("1111");
        login.findViewById(R.id.button_confirm_password).performClick();
        TabletScreens.waitFor(login::isFinishing);
        // Only the correct password stores Иванов's id and moves on to the new orders list.
        assertEquals(TabletScreens.IVANOV, AppPreferences.getInstance().getUserAddId());
        assertEquals(NewOrdersListActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
