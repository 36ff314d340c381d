/*
 * Drives the new-order wizard with Robolectric against a local server process. Each test builds
 * the server, the sync service, the catalogue and the orders screen through PhoneScreens. It then
 * taps the orders screen's new-order button and starts the wizard from the intent that tap
 * recorded. The tests click table rows and keypad buttons and check which screen the wizard starts
 * next: a new order with a guest count, the existing order, or the precheck screen when the seeded
 * order has status 3. Teardown closes the screens, the service and the server, then drops the
 * singletons so the next test's App builds them again.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import ru.wellalix.restart.waiter.sync.SyncService;
import ru.wellalix.restart.waiter.ui.phone.order.OrderActivity;
import ru.wellalix.restart.waiter.ui.phone.order.PrecheckActivity;
import ru.wellalix.restart.waiter.ui.phone.orders.OrdersActivity;
import ru.wellalix.restart.waiter.ui.phone.orders.PhoneScreens;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.stubs.server.ServerProcess;

/** P8: the new-order wizard (table, the table's orders, guest count). */
@RunWith(RobolectricTestRunner.class)
public class OrderCreateActivityTest {
    /**
     * Id the wizard must pass for the first table. It is 38 characters long, braces included,
     * which is the length a freshly made order id is checked against below.
     */
    private static final String TABLE_1 = "{F1000000-0000-4000-8000-000000000001}";
    /**
     * Set by openWizard and released in tearDown. Any of them can still be null when a test fails
     * early, so tearDown checks each one.
     */
    private ServerProcess server;
    private ServiceController<SyncService> sync;
    private ActivityController<OrdersActivity> orders;
    private ActivityController<OrderCreateActivity> controller;

    @BeforeClass
    public static void freshApp() throws Exception {
        // Clears singletons left by an earlier test class before this class's first App is
        // created. tearDown repeats this after every test.
        PhoneScreens.dropSingletons();
    }

    @After
    public void tearDown() throws Exception {
        // The wizard is closed before the orders screen it was started from, and both go before
        // the sync service and the server.
        for (ActivityController<?> screen : new ActivityController<?>[] {controller, orders}) {
            if (screen != null) {
                screen.pause().stop().destroy();
            }
        }
        if (sync != null) {
            sync.destroy();
        }
        if (server != null) {
            server.close();
        }
        PhoneScreens.dropSingletons();
    }

    /** The wizard as the orders screen's button opens it, its tables listed. */
    private OrderCreateActivity openWizard(String orderStatus) throws Exception {
        // The server comes first because sync, the catalogue and the orders screen all load from
        // it. orderStatus is written into the seeded order.
        server = PhoneScreens.startServer(orderStatus);
        sync = PhoneScreens.startSync();
        PhoneScreens.loadCatalog();
        orders = PhoneScreens.openOrders();
        orders.get().findViewById(R.id.btnNewOrder).performClick();
        // Robolectric only records the start, so the wizard is built by hand from the recorded
        // intent, keeping the extras the orders screen put in it.
        Intent intent = shadowOf(orders.get()).getNextStartedActivity();
        controller = Robolectric.buildActivity(OrderCreateActivity.class, intent).setup();
        OrderCreateActivity activity = controller.get();
        // Waits until the table list exists and shows four rows, so the row clicks below can find
        // their tables.
        TabletScreens.waitFor(() -> activity.findViewById(R.id.rvObjects) != null
                && ((RecyclerView) activity.findViewById(R.id.rvObjects)).getChildCount() == 4);
        TabLayout tabs = activity.findViewById(R.id.tlAreas);
        // There are two area tabs, and the first carries the seeded area name.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Основной зал", tabs.getTabAt(0).getText().toString());
        return activity;
    }

    /**
     * Clicks the first attached row whose view with the given id shows exactly this text, then
     * drains the main looper so the click's effects have run. Only attached children are searched,
     * so a row scrolled off screen counts as missing and ends in AssertionError.
     */
    private static void clickRow(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(id)).getText().toString())) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Searches the view tree depth-first for a Button whose label equals label. It returns the
     * first match, or null when none matches.
     */
    private static Button key(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button button = key(((ViewGroup) view).getChildAt(i), label);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    @Test
    public void freeTableAsksTheGuestCountThenOpensANewOrder() throws Exception {
        // Status "1" leaves the seeded order as it is. That order sits at table 2, so table 1 has
        // no order and the wizard goes straight to the guest count.
        OrderCreateActivity activity = openWizard("1");
        clickRow(activity.findViewById(R.id.rvObjects), R.id.tvAreaObjectName, "Стол 1");
        assertEquals("Стол 1", ((TextView) activity.findViewById(R.id.tvObjectName)).getText().toString());
        // Pressing the keypad's 3 sets the displayed guest count, which later travels as
        // ARG_GUEST_COUNT.
        key(activity.findViewById(R.id.keyboard), "3").performClick();
        assertEquals("3", ((TextView) activity.findViewById(R.id.tvGuestCount)).getText().toString());

        // without Wi-Fi the check refuses and the wizard stays
        ConnectivityManager manager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the Wi-Fi network info removed, Enter must show the no-Wi-Fi toast and leave the
        // wizard open.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        activity.findViewById(R.id.bEnter).performClick();
        TabletScreens.waitFor(() -> activity.getString(R.string.err_no_wi_fi).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // The second Enter tap follows useServer with this test's port and must start the order
        // screen.
        TabletScreens.useServer(PhoneScreens.port);
        activity.findViewById(R.id.bEnter).performClick();
        Intent intent = PhoneScreens.started(activity);
        assertEquals(OrderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(TABLE_1, intent.getStringExtra("ARG_AREA_OBJECT_ID"));
        assertTrue(intent.getBooleanExtra("ARG_IS_NEW", false));
        assertEquals(3, intent.getIntExtra("ARG_GUEST_COUNT", 0));
        // A freshly made order id has 38 characters, the same length as a braced id such as
        // TABLE_1.
        assertEquals(38, intent.getStringExtra("ARG_ORDER_ID").length());
        // The order screen is started for a result with request code 1000, and the wizard finishes
        // itself.
        assertEquals(1000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tableWithAnOrderListsItAndOpensIt() throws Exception {
        OrderCreateActivity activity = openWizard("1");
        // Table 2 holds the seeded order, so the wizard lists that table's orders instead of
        // showing the keypad.
        clickRow(activity.findViewById(R.id.rvObjects), R.id.tvAreaObjectName, "Стол 2");
        RecyclerView tableOrders = activity.findViewById(R.id.rvOrdersList);
        TabletScreens.waitFor(() -> tableOrders.getChildCount() == 1);
        // The count view shows the table's single order.
        assertEquals("1", ((TextView) activity.findViewById(R.id.tvOrdersCount)).getText().toString());

        // a new order at this table asks the guest count; back returns to the table's orders
        activity.findViewById(R.id.bNewOrder).performClick();
        // Drains the main looper so the keypad is in place before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.keyboard) != null);
        // Back from the keypad must return to the same table's order list rather than close the
        // wizard. The list is looked up again and must show the order once more.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView again = activity.findViewById(R.id.rvOrdersList);
        TabletScreens.waitFor(() -> again.getChildCount() == 1);

        // Opening the existing order passes its own id and the table's id, with ARG_IS_NEW false.
        clickRow(again, R.id.tvOrderNum, "№1");
        Intent intent = PhoneScreens.started(activity);
        assertEquals(OrderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PhoneScreens.ORDER, intent.getStringExtra("ARG_ORDER_ID"));
        assertEquals(PhoneScreens.TABLE_2, intent.getStringExtra("ARG_AREA_OBJECT_ID"));
        assertFalse(intent.getBooleanExtra("ARG_IS_NEW", true));
    }

    @Test
    public void precheckOrderAtTheTableOpensThePrecheck() throws Exception {
        // With status "3" written into the seeded order, the same row opens the precheck screen
        // instead of the order screen.
        OrderCreateActivity activity = openWizard("3");
        clickRow(activity.findViewById(R.id.rvObjects), R.id.tvAreaObjectName, "Стол 2");
        RecyclerView tableOrders = activity.findViewById(R.id.rvOrdersList);
        TabletScreens.waitFor(() -> tableOrders.getChildCount() == 1);
        clickRow(tableOrders, R.id.tvOrderNum, "№1");
        Intent intent = PhoneScreens.started(activity);
        assertEquals(PrecheckActivity.class.getName(), intent.getComponent().getClassName());
        // The precheck screen reads its ids under "order_id" and "object id", not under the ARG_
        // keys the order screen uses.
        assertEquals(PhoneScreens.ORDER, intent.getStringExtra("order_id"));
        assertEquals(PhoneScreens.TABLE_2, intent.getStringExtra("object id"));
    }
}
