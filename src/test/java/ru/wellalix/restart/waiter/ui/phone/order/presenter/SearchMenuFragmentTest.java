/*
 * Opens a new order on the order screen against a server seeded through OrderScreens, then opens
 * menu search from the options item Menu.FIRST. It types a name fragment, taps the one match and
 * checks that the dish joined the order list and the total. Back must then remove the search
 * fragment. Singletons are dropped before the class and after each test, so each test's App
 * rebuilds them.
 */
package ru.wellalix.restart.waiter.ui.phone.order.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static ru.wellalix.restart.waiter.ui.phone.order.OrderScreens.idle;
import static ru.wellalix.restart.waiter.ui.phone.order.OrderScreens.row;
import static ru.wellalix.restart.waiter.ui.phone.order.OrderScreens.text;

import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.EditText;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.wellalix.restart.waiter.ui.phone.order.OrderActivity;
import ru.wellalix.restart.waiter.ui.phone.order.OrderScreens;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.stubs.server.ServerProcess;

/** P12: searching the menu from the order screen and adding the found dish. */
@RunWith(RobolectricTestRunner.class)
public class SearchMenuFragmentTest {
    private ServerProcess server;
    private ActivityController<OrderActivity> controller;

    @BeforeClass
    public static void dropSingletons() throws Exception {
        TabletScreens.dropSingletons();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // The activity is closed before the server it talks to.
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.close();
        }
        TabletScreens.dropSingletons();
    }

    @Test
    public void typedNameFindsTheDishAndATapAddsIt() throws Exception {
        server = OrderScreens.startServer("2", "222");
        controller = OrderScreens.openNewOrder("{0D000000-0000-4000-8000-00000000A101}");
        OrderActivity activity = controller.get();
        // Menu.FIRST is the options item id this screen uses to open the search.
        shadowOf(activity).clickMenuItem(Menu.FIRST);
        idle();
        ((EditText) activity.findViewById(R.id.etSearch)).setText("солян");
        RecyclerView results = activity.findViewById(R.id.rvSearchResult);
        TabletScreens.waitFor(() -> results.getChildCount() == 1 && row(results, "Солянка") != null);

        row(results, "Солянка").performClick();
        RecyclerView items = activity.findViewById(R.id.rvItemList);
        TabletScreens.waitFor(() -> row(items, "Солянка") != null);
        // After one portion is added, the total must read 280.00 in the format shown.
        assertEquals("280.00 руб.", text(activity.findViewById(R.id.tvTotalSum), R.id.tvTotalSum));

        activity.onBackPressed();
        idle();
        // Back closes the search, so no fragment with its tag remains in the manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_MENU_SEARCH"));
    }
}
