/*
 * Drives the tablet orders screen under Robolectric against a server process started for each
 * test, with the status of the order numbered 1 replaced in a copy of the seed. Each test starts
 * its server, points the app at it, loads the catalogue and logs in with chosen rights before
 * building the activity. The lists fill asynchronously, so the tests poll with waitFor. The class
 * also listens on the default EventBus for Action events: it registers in setUp, and tearDown
 * unregisters, closes the server and drops the app singletons.
 */
package ru.wellalix.restaurant.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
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
import org.robolectric.shadows.ShadowToast;

import ru.wellalix.restart.waiter.sync.event.Action;
import ru.wellalix.restart.waiter.sync.event.ActionTarget;
import ru.wellalix.restart.waiter.sync.event.ActionType;
import ru.wellalix.restart.waiter.sync.event.FullUpdateEvent;
import ru.wellalix.restart.waiter.sync.event.FullUpdateState;
import ru.wellalix.restart.waiter.ui.phone.order.PrecheckActivity;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.LoginActivity;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.stubs.server.ServerProcess;

/** T6, T7, T22, T24: the tablet orders screen. */
@RunWith(RobolectricTestRunner.class)
public class NewOrdersListActivityTest {
    /**
     * Actions posted during the current test, in posting order; JUnit creates a new instance, and
     * so an empty list, for each test.
     */
    private final List<Action> actions = new ArrayList<>();
    /**
     * Stays null until startServer runs, which is why tearDown checks it before closing.
     */
    private ServerProcess server;

    @Subscribe
    public void onAction(Action action) {
        // With the default thread mode, EventBus calls this on the thread that posts the Action.
        actions.add(action);
    }

    @BeforeClass
    public static void dropEarlierSingletons() throws Exception {
        // Runs before any test, because earlier classes in the same class loader may have left
        // AppPreferences and DatabaseHelper instances bound to their own app.
        TabletScreens.dropSingletons();
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        if (server != null) {
            server.close();
        }
        TabletScreens.dropSingletons();
    }

    private void startServer(String orderStatus) throws Exception {
        int port = TabletScreens.freePort();
        // The status value replaces the one in the element matching Status="1" Num="1"; passing
        // "1" leaves the seed as it is, and the tests also pass "3".
        String seed = new String(Files.readAllBytes(new File("stubs/server/seed.xml").toPath()), StandardCharsets.UTF_8)
                .replace("Status=\"1\" Num=\"1\"", "Status=\"" + orderStatus + "\" Num=\"1\"");
        File file = File.createTempFile("seed", ".xml");
        file.deleteOnExit();
        // Written to a temporary copy that is deleted when the JVM exits, so the shared seed file
        // is never changed.
        Files.write(file.toPath(), seed.getBytes(StandardCharsets.UTF_8));
        server = ServerProcess.start(port, file.getAbsolutePath());
        TabletScreens.useServer(port);
        TabletScreens.loadCatalog();
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row each time, from its current data.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void showsTheWaitersOrdersBesideTheTables() throws Exception {
        startServer("1");
        TabletScreens.loginAs(TabletScreens.PETROVA, "2222", "2", "206");
        ActivityController<NewOrdersListActivity> screen = Robolectric.buildActivity(NewOrdersListActivity.class).setup();
        NewOrdersListActivity activity = screen.get();
        ListView orders = activity.findViewById(R.id.list_orders);
        ExpandableListView areas = activity.findViewById(R.id.list_areas_full);

        // Both lists load asynchronously; the test waits for one order and for both areas before
        // reading rows.
        TabletScreens.waitFor(() -> orders.getAdapter().getCount() == 1 && areas.getExpandableListAdapter().getGroupCount() == 2);
        View order = row(orders, 0);
        assertEquals("1", ((TextView) order.findViewById(R.id.label_order_number)).getText().toString());
        assertEquals("Стол 2", ((TextView) order.findViewById(R.id.label_object_name)).getText().toString());
        View area = areas.getExpandableListAdapter().getGroupView(0, false, null, areas);
        assertEquals("Основной зал", ((TextView) area.findViewById(R.id.label_area_name)).getText().toString());
        View table2 = areas.getExpandableListAdapter().getChildView(0, 1, false, null, areas);
        assertEquals("Стол 2", ((TextView) table2.findViewById(R.id.label_object)).getText().toString());
        // Стол 2 has 2 seats in the catalogue but shows 1 free, because its order occupies one.
        assertEquals("1", ((TextView) table2.findViewById(R.id.label_free_seats)).getText().toString());
        // Стол 1 has no order: all of its 4 seats are free
        View table1 = areas.getExpandableListAdapter().getChildView(0, 0, false, null, areas);
        assertEquals("Стол 1", ((TextView) table1.findViewById(R.id.label_object)).getText().toString());
        assertEquals("4", ((TextView) table1.findViewById(R.id.label_free_seats)).getText().toString());

        // turned, the screen lists the order again in rows made for the new activity
        screen.recreate();
        ListView turned = screen.get().findViewById(R.id.list_orders);
        TabletScreens.waitFor(() -> turned.getAdapter().getCount() == 1);
        // The row's context must be the recreated activity, not the destroyed one, so rows are
        // built for the new screen.
        assertSame(screen.get(), row(turned, 0).getContext());
    }

    @Test
    public void refreshReadsTheOrdersAgainAndDataChangeAsksForAFullUpdate() throws Exception {
        startServer("1");
        // IVANOV with right 2 only owns no order, so the list starts empty.
        TabletScreens.loginAs(TabletScreens.IVANOV, "1111", "2");
        NewOrdersListActivity activity = Robolectric.buildActivity(NewOrdersListActivity.class).setup().get();
        ListView orders = activity.findViewById(R.id.list_orders);
        ExpandableListView areas = activity.findViewById(R.id.list_areas_full);
        TabletScreens.waitFor(() -> areas.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(0, orders.getAdapter().getCount());

        // with right 206 the same waiter sees every waiter's orders
        AppPreferences.getInstance().setUserRights(new HashSet<>(Arrays.asList("2", "206")));
        // Fires the options menu item, just as if the user had tapped it; the new rights take
        // effect on this reload.
        shadowOf(activity).clickMenuItem(R.id.refresh_orderList);
        TabletScreens.waitFor(() -> orders.getAdapter().getCount() == 1);

        // A sticky post stays on the bus, so a subscriber that registers later still receives it.
        EventBus.getDefault().postSticky(new FullUpdateEvent(ActionTarget.DATA, FullUpdateState.REQUEST_FOR_UPDATE));
        String question = activity.getString(R.string.msg_db_update);
        TabletScreens.waitFor(() -> TabletScreens.dialogShowing(question) != null);
        TabletScreens.click(TabletScreens.dialogShowing(question), AlertDialog.BUTTON_POSITIVE);
        // Confirming the dialog must post a full update Action as the newest event this class
        // received.
        assertEquals(ActionType.FULL_UPDATE, actions.get(actions.size() - 1).getType());
    }

    @Test
    public void precheckOrderOpensThePrecheck() throws Exception {
        // Status "3" on the seeded order makes tapping it open the precheck.
        startServer("3");
        TabletScreens.loginAs(TabletScreens.PETROVA, "2222", "2", "206");
        NewOrdersListActivity activity = Robolectric.buildActivity(NewOrdersListActivity.class).setup().get();
        ListView orders = activity.findViewById(R.id.list_orders);
        TabletScreens.waitFor(() -> orders.getAdapter().getCount() == 1);

        shadowOf(orders).performItemClick(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("ru.wellalix.restart.waiter.ui.phone.order.PrecheckActivity", intent.getComponent().getClassName());
        // Besides the order id, the intent carries the order's table id under the key "object id".
        assertEquals("{0D000000-0000-4000-8000-000000000001}", intent.getStringExtra("order_id"));
        assertEquals("{F1000000-0000-4000-8000-000000000002}", intent.getStringExtra("object id"));

        // The precheck screen is built from the very intent the orders screen issued.
        Activity precheck = Robolectric.buildActivity(PrecheckActivity.class, intent).setup().get();
        TextView number = precheck.findViewById(R.id.label_order);
        String expected = String.format(precheck.getString(R.string.precheck_order_number), 1);
        // The null guard keeps the poll going while the label is missing, until it shows order
        // number 1.
        TabletScreens.waitFor(() -> number != null && expected.equals(number.getText().toString()));
        TextView waiter = precheck.findViewById(R.id.label_waiter);
        assertEquals(String.format(precheck.getString(R.string.precheck_waiter), "Петрова Анна"), waiter.getText().toString());
    }

    @Test
    public void backAndYesLogsOutToLogin() throws Exception {
        startServer("1");
        TabletScreens.loginAs(TabletScreens.IVANOV, "1111", "2");
        NewOrdersListActivity activity = Robolectric.buildActivity(NewOrdersListActivity.class).setup().get();

        // Back does not leave directly; it asks the exit question first.
        activity.onBackPressed();
        String question = activity.getString(R.string.exit_dialog_question);
        TabletScreens.waitFor(() -> TabletScreens.dialogShowing(question) != null);
        TabletScreens.click(TabletScreens.dialogShowing(question), AlertDialog.BUTTON_POSITIVE);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the login screen replaces the whole task.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        SharedPreferences prefs = App.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        assertEquals("", prefs.getString("user add id", ""));
        // Both the saved user id and the saved password are cleared to empty.
        assertEquals("", prefs.getString("user password", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dumpsTheDatabaseIntoTheExternalFilesFolder() throws Exception {
        startServer("1");
        TabletScreens.loginAs(TabletScreens.IVANOV, "1111", "2");
        NewOrdersListActivity activity = Robolectric.buildActivity(NewOrdersListActivity.class).setup().get();

        shadowOf(activity).clickMenuItem(R.id.option_dump_db);

        // The dump goes to the app's external files folder, under the database's own file name.
        File dump = new File(activity.getExternalFilesDir(null), DatabaseHelper.DATABASE_NAME);
        assertEquals(activity.getString(R.string.msg_db_dumped, dump.getPath()), ShadowToast.getTextOfLatestToast());
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(dump.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The copy holds all 7 catalogue products, so it is a full dump and not just an empty
        // file.
        assertEquals(7, DatabaseUtils.queryNumEntries(copy, "Product"));
        copy.close();
    }
}
