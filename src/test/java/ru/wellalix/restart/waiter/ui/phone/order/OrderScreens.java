/*
 * Helpers for Robolectric tests of OrderActivity. startServer runs a server process on a free
 * port, points the app at that port, logs in with the given rights, loads the catalogue and
 * selects MAIN_MENU. open builds the activity from an intent and blocks until its load result and
 * menu list exist, and openNewOrder fills that intent for table 1. find, row and text locate views
 * by their shown text or id, and addFromMenu and keypad drive taps on the screen.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ru.wellalix.restart.waiter.ui.phone.base.KeyboardFragment;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.stubs.server.ServerProcess;

/**
 * Shared setup of the phone order screen tests: the stand-in, Иванов logged in with the catalogue
 * and the main menu, the order screen opened as OrderCreateActivity opens it, and taps on rows by
 * their text.
 */
public final class OrderScreens {
    /**
     * openNewOrder sends TABLE_1 as the area object id, and startServer stores MAIN_MENU as the
     * current menu id.
     */
    public static final String TABLE_1 = "{F1000000-0000-4000-8000-000000000001}";
    public static final String MAIN_MENU = "{C0000000-0000-4000-8000-000000000001}";

    private OrderScreens() {
    }

    /**
     * The rights go to the login unchanged; the running server is returned so the caller can close
     * it.
     */
    public static ServerProcess startServer(String... rights) throws Exception {
        int port = TabletScreens.freePort();
        ServerProcess server = ServerProcess.start(port);
        // The app is pointed at the port before the login and catalogue load that follow.
        TabletScreens.useServer(port);
        TabletScreens.loginAs(TabletScreens.IVANOV, "1111", rights);
        TabletScreens.loadCatalog();
        AppPreferences.getInstance().setCurrentMenuId(MAIN_MENU);
        return server;
    }

    /** A new order at table 1 for two guests, loaded and shown. */
    public static ActivityController<OrderActivity> openNewOrder(String orderId) throws Exception {
        Intent intent = new Intent(App.getInstance(), OrderActivity.class)
                .putExtra("ARG_AREA_OBJECT_ID", TABLE_1)
                .putExtra("ARG_ORDER_ID", orderId)
                .putExtra("ARG_IS_NEW", true)
                .putExtra("ARG_FAST_FOOD", false)
                .putExtra("ARG_GUEST_COUNT", 2);
        return open(intent);
    }

    public static ActivityController<OrderActivity> open(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume; waitFor then polls until
        // loading has produced a result and the menu list is in the layout.
        ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class, intent).setup();
        OrderActivity activity = controller.get();
        TabletScreens.waitFor(() -> activity.getLoadResult() != null && activity.findViewById(R.id.rvMenu) != null);
        // Runs what is queued on the main looper, so callbacks posted while loading have run
        // before the controller is returned.
        idle();
        return controller;
    }

    public static void idle() {
        // Runs only the main-looper tasks due now; tasks posted with a delay stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that tests a view before its children and returns the first TextView,
     * buttons included, whose whole text equals the given text exactly; null when nothing matches.
     */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a list that shows the text. */
    public static View row(RecyclerView list, String text) {
        // Searches only the rows the list has currently laid out and returns the list's direct
        // child, so a click goes to the row rather than the inner text view.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static String text(View parent, int id) {
        // Throws if the id is absent or the view is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the group in the menu grid, then taps the dish. */
    public static void addFromMenu(OrderActivity activity, String group, String dish) throws Exception {
        RecyclerView menu = activity.findViewById(R.id.rvMenu);
        // When the dish is already visible the group tap is skipped; otherwise the group is opened
        // and the wait lasts until the dish row appears.
        if (row(menu, dish) == null) {
            row(menu, group).performClick();
            TabletScreens.waitFor(() -> row(menu, dish) != null);
        }
        row(menu, dish).performClick();
    }

    /** Types a value into the keypad that lies over the screen and confirms it. */
    public static void keypad(OrderActivity activity, String value) throws Exception {
        // The fragment can be found before its view exists, and the lookup after this loop uses
        // the view without a null check, so both are awaited.
        TabletScreens.waitFor(() -> {
            Fragment keypad = activity.getSupportFragmentManager().findFragmentByTag(KeyboardFragment.TAG);
            return keypad != null && keypad.getView() != null;
        });
        View keypad = activity.getSupportFragmentManager().findFragmentByTag(KeyboardFragment.TAG).getView();
        ((TextView) keypad.findViewById(R.id.tvCount)).setText(value);
        keypad.findViewById(R.id.bEnter).performClick();
        idle();
    }
}
