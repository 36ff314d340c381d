/*
 * Runs the phone login flow under Robolectric against a ServerProcess on a free port, with
 * SyncService started so the splash's catalogue load can finish. openPasswordScreen goes from
 * AppStartActivity to AuthorizationActivity and waits for the keypad fragment. type presses keypad
 * buttons by their labels, checks the digits shown and confirms. The tests cover a login followed
 * by a menu choice that leads to OrdersActivity, a wrong PIN, a user who lacks a right, and the
 * settings screen posting a forced DATA reload when the address is confirmed. Singletons are
 * dropped before the class and after each test.
 */
package ru.wellalix.restart.waiter.ui.phone.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import ru.wellalix.restart.waiter.AppStartActivity;
import ru.wellalix.restart.waiter.sync.SyncService;
import ru.wellalix.restart.waiter.sync.event.Action;
import ru.wellalix.restart.waiter.sync.event.ActionTarget;
import ru.wellalix.restart.waiter.sync.event.ActionType;
import ru.wellalix.restart.waiter.ui.phone.orders.OrdersActivity;
import ru.wellalix.restart.waiter.ui.phone.orders.PhoneScreens;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.stubs.server.ServerProcess;

/** S1, P1, P2, P3, P4: launcher, splash with the catalogue load, settings, PIN login on the keypad, menu choice. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationActivityTest {
    private ServerProcess server;
    private ServiceController<SyncService> sync;
    private ActivityController<AuthorizationActivity> controller;
    /**
     * Filled only in the test that registers this object, and read after it unregisters.
     */
    private final List<Action> actions = new ArrayList<>();

    @Subscribe
    public void onAction(Action action) {
        actions.add(action);
    }

    @BeforeClass
    public static void dropEarlierSingletons() throws Exception {
        // Drops the singletons other test classes leave, so the first test starts with no stored
        // session.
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
        // Clears sticky sync events left by earlier tests, so the splash sees only this test's
        // catalogue load.
        EventBus.getDefault().removeAllStickyEvents();
        sync = PhoneScreens.startSync();
    }

    @After
    public void tearDown() throws Exception {
        sync.destroy();
        if (controller != null) {
            // Takes the activity through its teardown callbacks before the server closes.
            controller.pause().stop().destroy();
        }
        server.close();
        // Drops the stored session and singletons, so the next test starts logged out.
        TabletScreens.dropSingletons();
    }

    /** The launcher's phone default, then the splash until the catalogue is loaded, then the keypad. */
    private AuthorizationActivity openPasswordScreen() throws Exception {
        // setup runs the launcher through create, start and resume; the activity it starts is
        // recorded rather than launched.
        AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(AuthorizationActivity.class.getName(), next.getComponent().getClassName());

        // The recorded Intent is what opens the authorization screen, so extras set by the
        // launcher reach it.
        controller = Robolectric.buildActivity(AuthorizationActivity.class, next).setup();
        AuthorizationActivity activity = controller.get();
        // The keypad fragment is added only after the splash's catalogue load ends, so this waits
        // for it by tag.
        TabletScreens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("screen_auth") != null);
        return activity;
    }

    private static void type(AuthorizationActivity activity, String pin) throws Exception {
        Fragment auth = activity.getSupportFragmentManager().findFragmentByTag("screen_auth");
        ViewGroup keyboard = (ViewGroup) auth.getView().findViewById(R.id.keyboard);
        for (char c : pin.toCharArray()) {
            clickKey(keyboard, String.valueOf(c));
        }
        // Confirms that the password field shows exactly the typed digits before confirming.
        assertEquals(pin, ((TextView) auth.getView().findViewById(R.id.tvPassword)).getText().toString());
        auth.getView().findViewById(R.id.ibConfirm).performClick();
    }

    private static void clickKey(View view, String label) {
        // Walks the view tree depth first and clicks each Button whose text equals the label, so
        // every match is pressed.
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickKey(((ViewGroup) view).getChildAt(i), label);
            }
        }
    }

    @Test
    public void waiterLogsInAndChoosesMenu() throws Exception {
        AuthorizationActivity activity = openPasswordScreen();
        type(activity, "1111");
        // Иванов sees both menus of the stand-in and picks the second one
        TabletScreens.waitFor(() -> {
            Fragment menu = activity.getSupportFragmentManager().findFragmentByTag("screen_menu");
            return menu != null && menu.getView() != null
                    && ((RecyclerView) menu.getView().findViewById(R.id.rvMenu)).getChildCount() == 2;
        });
        // A successful login stores the user's id and PIN in AppPreferences.
        assertEquals(TabletScreens.IVANOV, AppPreferences.getInstance().getUserAddId());
        assertEquals("1111", AppPreferences.getInstance().getUserPassword());
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("screen_menu")
                .getView().findViewById(R.id.rvMenu);
        // Clicks the second row, which chooses the second menu.
        list.getChildAt(1).performClick();
        TabletScreens.waitFor(activity::isFinishing);
        // Choosing a menu saves its id as the current menu, and the activity finishes with
        // OrdersActivity started next.
        assertEquals("{C0000000-0000-4000-8000-000000000002}", AppPreferences.getInstance().getCurrentMenuId());
        assertEquals(OrdersActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPinOrMissingRightKeepsTheKeypad() throws Exception {
        AuthorizationActivity activity = openPasswordScreen();
        type(activity, "9999");
        // A wrong PIN shows the invalid-password toast and empties the field, so the keypad stays
        // ready.
        TabletScreens.waitFor(() -> App.getInstance().getString(R.string.msg_ivalid_pass).equals(ShadowToast.getTextOfLatestToast()));
        Fragment auth = activity.getSupportFragmentManager().findFragmentByTag("screen_auth");
        assertEquals("", ((TextView) auth.getView().findViewById(R.id.tvPassword)).getText().toString());

        // Сидоров exists but lacks right 2: no session is stored
        type(activity, "3333");
        TabletScreens.waitFor(() -> App.getInstance().getString(R.string.auth_rights_error).equals(ShadowToast.getTextOfLatestToast()));
        // A user without the right stores no session: the user id stays empty and the keypad
        // fragment stays.
        assertEquals("", AppPreferences.getInstance().getUserAddId());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("screen_auth"));
    }

    @Test
    public void changedServerAddressForcesTheReload() throws Exception {
        AuthorizationActivity activity = openPasswordScreen();
        // Registered only here, and unregistered in finally, so a failed wait cannot leave this
        // object on the bus for later tests.
        EventBus.getDefault().register(this);
        try {
            shadowOf(activity).clickMenuItem(R.id.action_settings);
            TabletScreens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("screen_settings") != null);
            // The preferences live in a fragment held by the wrapper that the settings tag finds.
            SettingsFragment settings = ((SettingsWrapperFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("screen_settings")).settingsFragment;
            // The preference screen is built asynchronously, so the lookup waits for it.
            TabletScreens.waitFor(() -> settings.getPreferenceScreen() != null);
            // Preference key as the settings screen defines it.
            Preference address = settings.findPreference("service adres");
            String typed = AppPreferences.getInstance().getServiceAddress();
            assertEquals(typed, address.getSummary().toString());
            // the user confirms the address dialog, as after typing a new address
            address.callChangeListener(typed);
            Toolbar toolbar = (Toolbar) activity.getSupportFragmentManager().findFragmentByTag("screen_settings")
                    .getView().findViewById(R.id.toolbar);
            // Runs pending main-thread work, so the toolbar's views exist before they are clicked.
            shadowOf(Looper.getMainLooper()).idle();
            // Clicks each ImageButton child of the toolbar, since the back arrow has no id to look
            // up.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) {
                    toolbar.getChildAt(i).performClick(); // the back arrow
                }
            }
            TabletScreens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("screen_auth") != null);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The recorded actions are the failure message, and any one of them may be the forced DATA
        // update.
        assertTrue(actions.toString(), actions.stream().anyMatch(
                a -> a.getTarget() == ActionTarget.DATA && a.getType() == ActionType.FORCE_FULL_UPDATE));
    }
}
