/*
 * Opens PrecheckActivity for an order at table 2 with a server process and a running SyncService,
 * checks its order, area, waiter and total labels, then presses back and waits for the server to
 * log the unlock. App singletons are dropped before the class and after each test, so no state
 * carries between tests.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import ru.wellalix.restart.waiter.sync.SyncService;
import ru.wellalix.restart.waiter.ui.phone.orders.PhoneScreens;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.stubs.server.ServerProcess;

/** P20: the pre-check of an order, and its unlock on back. */
@RunWith(RobolectricTestRunner.class)
public class PrecheckActivityTest {
    /**
     * Both are set inside the test, so tearDown skips whichever was never started.
     */
    private ServerProcess server;
    private ServiceController<SyncService> sync;

    @BeforeClass
    public static void freshApp() throws Exception {
        PhoneScreens.dropSingletons();
    }

    @After
    public void tearDown() throws Exception {
        if (sync != null) {
            sync.destroy();
        }
        if (server != null) {
            server.close();
        }
        PhoneScreens.dropSingletons();
    }

    /**
     * Throws if the id is absent or is not a TextView.
     */
    private static String text(PrecheckActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOrderAndUnlocksItOnBack() throws Exception {
        server = PhoneScreens.startServer("3");
        sync = PhoneScreens.startSync();
        PhoneScreens.loadCatalog();
        Intent intent = new Intent(App.getInstance(), PrecheckActivity.class)
                .putExtra("order_id", PhoneScreens.ORDER).putExtra("object id", PhoneScreens.TABLE_2);
        ActivityController<PrecheckActivity> controller = Robolectric.buildActivity(PrecheckActivity.class, intent).setup();
        PrecheckActivity activity = controller.get();
        ExpandableListView items = activity.findViewById(R.id.list_items);

        // The labels and list fill asynchronously, so the test waits until the order number is
        // shown and the list has one group.
        TabletScreens.waitFor(() -> text(activity, R.id.label_order).equals("Заказ №1")
                && items.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("Основной зал / Стол 2", text(activity, R.id.label_area));
        // the order's waiter, by name from the catalogue's users
        assertEquals("Официант: Петрова Анна", text(activity, R.id.label_waiter));
        // String.format uses the default locale, so the expected prefix is "=560.00" under an
        // English locale and "=560,00" under a Russian one; startsWith allows more text after it.
        assertTrue(text(activity, R.id.label_total).startsWith(String.format("=%.2f", 560.0)));

        // Back both finishes the activity and leads to an UnLockOrder in the server output, which
        // the test awaits before checking that the output has no "error".
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        TabletScreens.waitFor(() -> server.output().contains("UnLockOrder"));
        assertTrue(!server.output().contains("error"));
        // Runs the activity through pause, stop and destroy.
        controller.pause().stop().destroy();
    }
}
