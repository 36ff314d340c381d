/*
 * Helpers for the order editor tests. start builds OrderActivity with the extras the orders screen
 * passes, points the preferences at the main menu, and blocks until the menu groups, plus the
 * items of an existing order, are in their adapters. The other helpers read views by id, find
 * dialog fragments by tag once their Dialog exists, and click rows or buttons, following each
 * action with TabletScreens.waitFor. The constants are the ids served by the test server.
 */
package ru.wellalix.restaurant.ui.order;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.TabletScreens;

/**
 * Shared steps of the order editor tests: the editor opened with the extras the orders screen
 * gives it (ActivityOrderView.openOrder), dialogs found by their tags, rows read as texts.
 */
final class OrderEditorScreen {
    /**
     * The same id is stored in the preferences and passed as the menu extra, so the screen and the
     * saved setting agree.
     */
    static final String MAIN_MENU = "{C0000000-0000-4000-8000-000000000001}";
    static final String TABLE_1 = "{F1000000-0000-4000-8000-000000000001}";
    static final String TABLE_2 = "{F1000000-0000-4000-8000-000000000002}";
    static final String PETROVA_ORDER = "{0D000000-0000-4000-8000-000000000001}";
    static final String NEW_ORDER = "{0D000000-0000-4000-8000-0000000000AA}";

    private OrderEditorScreen() {
    }

    static OrderActivity open(String orderId, String tableId, int guests, boolean newOrder) throws Exception {
        return start(orderId, tableId, guests, newOrder).get();
    }

    /** The same, keeping the controller, e.g. to recreate the screen as turning the tablet does. */
    static ActivityController<OrderActivity> start(String orderId, String tableId, int guests, boolean newOrder)
            throws Exception {
        // Set before the activity is built, so the editor starts on this menu.
        AppPreferences.getInstance().setCurrentMenuId(MAIN_MENU);
        Intent intent = new Intent(App.getInstance(), OrderActivity.class);
        intent.putExtra("ARG_OBJECT_ID", tableId);
        intent.putExtra("ARG_ORDER_ID", orderId);
        intent.putExtra("ARG_GUEST_COUNT", guests);
        intent.putExtra("ARG_NEW_ORDER", newOrder);
        intent.putExtra("ARG_MENU_ID", MAIN_MENU);
        intent.putExtra("ARG_FAST_FOOD", false);
        // setup drives the activity through create, start and resume.
        ActivityController<OrderActivity> controller = Robolectric.buildActivity(OrderActivity.class, intent).setup();
        OrderActivity activity = controller.get();
        // A new order has no rows yet, so only the menu groups are awaited. An existing order also
        // waits for its items.
        TabletScreens.waitFor(() -> list(activity, R.id.list_menu_groups).getAdapter().getCount() > 0
                && (newOrder || list(activity, R.id.list_order_items).getAdapter().getCount() > 0));
        return controller;
    }

    static ListView list(OrderActivity activity, int id) {
        return activity.findViewById(id);
    }

    static String text(OrderActivity activity, int id) {
        // Searches the whole window's decor view, so views outside the content layout are found
        // too.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        // Fails with a NullPointerException if the id is absent and a ClassCastException if the
        // view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Texts of one view id in the rows of a list, e.g. the dish names. */
    static String rows(OrderActivity activity, int listId, int textId) {
        ListView list = list(activity, listId);
        StringBuilder texts = new StringBuilder();
        // Reads only the child views currently laid out, so rows scrolled out of view are not
        // included. Rows without the view id, such as course headers when reading titles, are
        // skipped. Example: "1  Борщ|1  Солянка".
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = list.getChildAt(i).findViewById(textId);
            if (text != null) {
                texts.append(texts.length() == 0 ? "" : "|").append(((TextView) text).getText());
            }
        }
        return texts.toString();
    }

    static void tap(OrderActivity activity, int listId, int position) throws InterruptedException {
        shadowOf(list(activity, listId)).performItemClick(position);
        // The always-true condition makes this wait return at its first check.
        TabletScreens.waitFor(() -> true);
    }

    /** The dialog fragment shown under this tag, once it is on screen. */
    static DialogFragment dialog(OrderActivity activity, String tag) throws InterruptedException {
        // A fragment can be found by tag before its Dialog exists. Callers use getDialog straight
        // away, so both are awaited.
        TabletScreens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static void press(DialogFragment dialog, int buttonId) throws InterruptedException {
        dialog.getDialog().findViewById(buttonId).performClick();
        TabletScreens.waitFor(() -> true);
    }

    /** Adds a dish of a menu group and answers the guest-number question with the offered guest 1. */
    static void addDish(OrderActivity activity, int group, int dish) throws InterruptedException {
        // Row count before adding, so any growth can be detected.
        int rows = list(activity, R.id.list_order_items).getAdapter().getCount();
        tap(activity, R.id.list_menu_groups, group);
        TabletScreens.waitFor(() -> list(activity, R.id.list_menu_items).getAdapter().getCount() > dish);
        tap(activity, R.id.list_menu_items, dish);
        // The guest calculator is confirmed with its offered value.
        press(dialog(activity, "calculator-dialog"), R.id.btn_done);
        // Ends either when a row is added or when the mods dialog opens. Dishes with modifiers,
        // like the steak, are added only after the modifiers are chosen.
        TabletScreens.waitFor(() -> list(activity, R.id.list_order_items).getAdapter().getCount() > rows
                || activity.getSupportFragmentManager().findFragmentByTag("mods-dialog") != null);
    }
}
