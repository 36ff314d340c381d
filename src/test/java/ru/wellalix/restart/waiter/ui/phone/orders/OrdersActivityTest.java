/*
 * Checks the phone orders screen against a server process whose one order, at table 2, has the
 * status each test asks for. A subscriber on the default EventBus records every Action posted, so
 * tests can assert which update or stop the screen requested. Each test opens the screen through
 * PhoneScreens, then works its rows, options menu, dialogs and back button, and reads the intents
 * the screen started. Teardown runs in a fixed order: sync first, then the screen, then the
 * subscriber and the server, and the singletons last.
 */
package ru.wellalix.restart.waiter.ui.phone.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import ru.wellalix.restart.waiter.sync.SyncService;
import ru.wellalix.restart.waiter.sync.event.Action;
import ru.wellalix.restart.waiter.sync.event.ActionTarget;
import ru.wellalix.restart.waiter.sync.event.ActionType;
import ru.wellalix.restart.waiter.sync.event.FullUpdateEvent;
import ru.wellalix.restart.waiter.sync.event.FullUpdateState;
import ru.wellalix.restart.waiter.ui.phone.auth.AuthorizationActivity;
import ru.wellalix.restart.waiter.ui.phone.order.OrderActivity;
import ru.wellalix.restart.waiter.ui.phone.order.PrecheckActivity;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.MessageListActivity;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.stubs.server.ServerProcess;

/** P5, P6, P7, P9, P21, P22, P23: the phone orders screen. */
@RunWith(RobolectricTestRunner.class)
public class OrdersActivityTest {
    /**
     * Filled by onAction. Tests clear it just before the step they check, so index 0 is the first
     * action that step posted.
     */
    private final List<Action> actions = new ArrayList<>();
    private ServerProcess server;
    private ServiceController<SyncService> sync;
    private ActivityController<OrdersActivity> controller;

    /**
     * Uses EventBus's default thread mode, so it runs on whichever thread posted the action.
     */
    @Subscribe
    public void onAction(Action action) {
        actions.add(action);
    }

    @BeforeClass
    public static void freshApp() throws Exception {
        PhoneScreens.dropSingletons();
    }

    @Before
    public void setUp() {
        // Registered for each test and unregistered in tearDown, because the default EventBus
        // outlives every test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // The sync goes first: its events reach the screen through the main looper while it lives.
        if (sync != null) {
            sync.destroy();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Unregistering here keeps the next test's actions out of this instance's list.
        EventBus.getDefault().unregister(this);
        if (server != null) {
            server.close();
        }
        PhoneScreens.dropSingletons();
    }

    /**
     * Same setup order as the wizard tests: server, then sync, then the catalogue, then the opened
     * screen. orderStatus goes into the seeded order.
     */
    private OrdersActivity openWithOrders(String orderStatus) throws Exception {
        server = PhoneScreens.startServer(orderStatus);
        sync = PhoneScreens.startSync();
        PhoneScreens.loadCatalog();
        controller = PhoneScreens.openOrders();
        return controller.get();
    }

    @Test
    public void listFilledFromTheOrderSyncAndRefreshedFromTheMenu() throws Exception {
        OrdersActivity activity = openWithOrders("1");
        View row = ((RecyclerView) activity.findViewById(R.id.recyclerViewOrders)).getChildAt(0);
        assertEquals("№1", ((TextView) row.findViewById(R.id.tvOrderNum)).getText().toString());
        assertEquals("Стол 2", ((TextView) row.findViewById(R.id.tvObjectName)).getText().toString());
        assertEquals("Основной зал", ((TextView) row.findViewById(R.id.tvZoneName)).getText().toString());
        // The sum is checked by its prefix only, formatted in the default locale: for example,
        // 560.0 gives "560.00" or "560,00". Any currency text after the number is ignored.
        assertTrue(((TextView) row.findViewById(R.id.tvOrderSum)).getText().toString().startsWith(String.format("%.2f", 560.0)));
        assertEquals("Официант", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // The dump item must be disabled for this login.
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.dump_dp).isEnabled());

        actions.clear();
        // Refreshing from the menu must post FORCE_FULL_UPDATE for DATA as its first action. The
        // test then waits for that update to finish before the next step.
        shadowOf(activity).clickMenuItem(R.id.refresh_data);
        assertEquals(ActionType.FORCE_FULL_UPDATE, actions.get(0).getType());
        assertEquals(ActionTarget.DATA, actions.get(0).getTarget());
        PhoneScreens.waitForData(activity);

        // the periodic check found new data: the screen asks, and the answer starts the reload
        actions.clear();
        // Posting REQUEST_FOR_UPDATE as a sticky event makes the screen ask the update question.
        // removeAllStickyEvents in dropSingletons clears it afterwards.
        EventBus.getDefault().postSticky(new FullUpdateEvent(ActionTarget.DATA, FullUpdateState.REQUEST_FOR_UPDATE));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_need_update),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming posts FORCE_FULL_UPDATE again, and it is read from a list cleared just
        // before.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ActionType.FORCE_FULL_UPDATE, actions.get(0).getType());
        PhoneScreens.waitForData(activity);
    }

    @Test
    public void openingAnOrderStartsTheOrderScreenOrThePrecheck() throws Exception {
        OrdersActivity activity = openWithOrders("1");
        ((RecyclerView) activity.findViewById(R.id.recyclerViewOrders)).getChildAt(0).performClick();
        // Opening the seeded order passes its id, with ARG_FAST_FOOD false.
        Intent intent = PhoneScreens.started(activity);
        assertEquals(OrderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PhoneScreens.ORDER, intent.getStringExtra("ARG_ORDER_ID"));
        assertFalse(intent.getBooleanExtra("ARG_FAST_FOOD", true));

        // The fast-food item is used only after the loader fragment is gone, because the screen
        // takes no new action while it shows.
        PhoneScreens.waitForLoader(activity);
        shadowOf(activity).clickMenuItem(R.id.action_fast_food);
        intent = PhoneScreens.started(activity);
        assertEquals(OrderActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("ARG_FAST_FOOD", false));
        // A fast-food order gets a freshly made id of 38 characters, the braced shape of ORDER.
        assertEquals(38, intent.getStringExtra("ARG_ORDER_ID").length());
    }

    @Test
    public void precheckOrderOpensThePrecheck() throws Exception {
        // Status "3" makes the same row open the precheck screen, which takes the order and table
        // ids under its own keys.
        OrdersActivity activity = openWithOrders("3");
        ((RecyclerView) activity.findViewById(R.id.recyclerViewOrders)).getChildAt(0).performClick();
        Intent intent = PhoneScreens.started(activity);
        assertEquals(PrecheckActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PhoneScreens.ORDER, intent.getStringExtra("order_id"));
        assertEquals(PhoneScreens.TABLE_2, intent.getStringExtra("object id"));
    }

    @Test
    public void messagesOpenFromTheMenuAndFromTheNotification() throws Exception {
        OrdersActivity activity = openWithOrders("1");
        shadowOf(activity).clickMenuItem(R.id.action_messages);
        assertEquals(MessageListActivity.class.getName(), PhoneScreens.started(activity).getComponent().getClassName());

        // A new intent carrying ARG_MESSAGES true must also open the message list.
        controller.newIntent(new Intent(activity, OrdersActivity.class).putExtra("ARG_MESSAGES", true));
        assertEquals(MessageListActivity.class.getName(), PhoneScreens.started(activity).getComponent().getClassName());
    }

    @Test
    public void backAsksToChangeUserThenLogsOut() throws Exception {
        OrdersActivity activity = openWithOrders("1");
        actions.clear();
        // Back shows the change-user question instead of leaving.
        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.dialog_change_user),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AuthorizationActivity.class.getName(), intent.getComponent().getClassName());
        // The login screen is started with SINGLE_TOP. The flag is tested bitwise because other
        // flags may also be set.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        SharedPreferences prefs = App.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Logout clears the stored user id and password; a removed key would also read back as the
        // default given here.
        assertEquals("", prefs.getString("user add id", ""));
        assertEquals("", prefs.getString("user password", ""));
        assertTrue(activity.isFinishing());
        // Only the last posted action is checked, and it must stop ORDER updates.
        assertEquals(ActionType.STOP_DATA_UPDATES, actions.get(actions.size() - 1).getType());
        assertEquals(ActionTarget.ORDER, actions.get(actions.size() - 1).getTarget());
    }
}
