/*
 * Exercises the phone OrderActivity under Robolectric against a ServerProcess. New orders are
 * opened through OrderScreens.openNewOrder; the seed's open order is opened through openSeedOrder,
 * which first syncs orders. The checks read the menu and order RecyclerViews with the OrderScreens
 * helpers, and printing is checked by waiting for lines in the server's output. Child screens are
 * built from the Intents OrderActivity records, and their results are handed back with
 * receiveResult, because Robolectric records started activities instead of running them. tearDown
 * releases only what the test created.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.wellalix.restart.waiter.ui.phone.order.OrderScreens.addFromMenu;
import static ru.wellalix.restart.waiter.ui.phone.order.OrderScreens.find;
import static ru.wellalix.restart.waiter.ui.phone.order.OrderScreens.idle;
import static ru.wellalix.restart.waiter.ui.phone.order.OrderScreens.keypad;
import static ru.wellalix.restart.waiter.ui.phone.order.OrderScreens.row;
import static ru.wellalix.restart.waiter.ui.phone.order.OrderScreens.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.wellalix.restart.waiter.sync.SyncEventPoster;
import ru.wellalix.restart.waiter.sync.SyncService;
import ru.wellalix.restart.waiter.sync.event.ActionTarget;
import ru.wellalix.restart.waiter.ui.phone.order.item.ItemActivity;
import ru.wellalix.restart.waiter.ui.phone.order.mods.ModActivity;
import ru.wellalix.restart.waiter.ui.phone.orders.PhoneScreens;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.restaurant.mode.ConfirmMode;
import ru.wellalix.restaurant.model.AppConfig;
import ru.wellalix.restaurant.network.CardGuestRequest;
import ru.wellalix.stubs.server.ServerProcess;

/** P10, P11, P14-P19: the phone order screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {
    /**
     * Each field may stay null, since tests create different subsets of them.
     */
    private ServerProcess server;
    private ServiceController<SyncService> sync;
    private ActivityController<OrderActivity> controller;

    @BeforeClass
    public static void dropSingletons() throws Exception {
        // Drops singletons left by other test classes before the first test.
        TabletScreens.dropSingletons();
    }

    @After
    public void tearDown() throws Exception {
        // The null checks are needed because tests that use openNewOrder never start the sync
        // service.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (sync != null) {
            sync.destroy();
        }
        if (server != null) {
            server.close();
        }
        TabletScreens.dropSingletons();
    }

    private static void waitForServer(ServerProcess server, String line) throws InterruptedException {
        // Polls the server's output until it holds the expected print line.
        TabletScreens.waitFor(() -> server.output().contains(line));
    }

    /** The seed's open order at table 2, synced and shown; seedChanges are pairs of seed text and its replacement. */
    private OrderActivity openSeedOrder(String... seedChanges) throws Exception {
        // Starts the server with the seed edited by the given text pairs; with none the seed is
        // used as it is.
        server = PhoneScreens.startServer("1", seedChanges);
        TabletScreens.loadCatalog();
        AppPreferences.getInstance().setCurrentMenuId(OrderScreens.MAIN_MENU);
        // The order sync must finish before the screen opens, so the seed's order is already in
        // the local database when the activity loads it.
        sync = PhoneScreens.startSync();
        SyncEventPoster.startFullUpdate();
        TabletScreens.waitFor(() -> PhoneScreens.finished(ActionTarget.ORDER));
        // Opens the order by its id and not as a fast-food order.
        controller = OrderScreens.open(new Intent(App.getInstance(), OrderActivity.class)
                .putExtra("ARG_ORDER_ID", PhoneScreens.ORDER)
                .putExtra("ARG_FAST_FOOD", false));
        OrderActivity activity = controller.get();
        return activity;
    }

    @Test
    public void newOrderTakesADishFromTheMenuAndGoesToTheKitchen() throws Exception {
        server = OrderScreens.startServer("2", "222");
        controller = OrderScreens.openNewOrder("{0D000000-0000-4000-8000-00000000A001}");
        OrderActivity activity = controller.get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // A new order is titled by its table, and the header shows the guest count and the sum so
        // far.
        assertEquals("Стол 1", toolbar.getTitle().toString());
        assertEquals("Гости: 2, 0.00 руб.", text(activity.getWindow().getDecorView(), R.id.header));

        // The menu tabs: the soups, the root (first tab), then the soups again list the soups
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        RecyclerView menu = activity.findViewById(R.id.rvMenu);
        // Selecting the soups tab, the root tab and the soups tab again shows that coming back to
        // a tab lists its own items once more.
        tabs.getTabAt(1).select();
        TabletScreens.waitFor(() -> row(menu, "Борщ") != null);
        tabs.getTabAt(0).select();
        TabletScreens.waitFor(() -> row(menu, "Горячее") != null);
        tabs.getTabAt(1).select();
        TabletScreens.waitFor(() -> row(menu, "Борщ") != null);

        // Opens the Супы category and adds Борщ to the order.
        addFromMenu(activity, "Супы", "Борщ");
        RecyclerView items = activity.findViewById(R.id.rvItemList);
        TabletScreens.waitFor(() -> row(items, "Борщ") != null);
        // One Борщ: count 1.00, a total of 250.00, and the menu row's counter at 1.
        assertEquals("1.00", text(row(items, "Борщ"), R.id.tvDishCount));
        assertEquals("250.00 руб.", text(activity.findViewById(R.id.tvTotalSum), R.id.tvTotalSum));
        assertEquals("1", text(row(activity.findViewById(R.id.rvMenu), "Борщ"), R.id.tvMenuItemCount));

        // Sending the order to the kitchen makes the server print it, and the screen then closes.
        activity.findViewById(R.id.btnChangeStatus).performClick();
        waitForServer(server, "print PrintOrder order №2 CourseNum=0: Борщ x1");
        TabletScreens.waitFor(activity::isFinishing);
    }

    @Test
    public void existingOrderPrintsThePrecheck() throws Exception {
        OrderActivity activity = openSeedOrder();
        assertEquals("Стол 2", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView items = activity.findViewById(R.id.rvItemList);
        // The seed's order holds two Солянка and has been printed, so the status button offers the
        // pre-check.
        assertEquals("2.00", text(row(items, "Солянка"), R.id.tvDishCount));
        TextView status = activity.findViewById(R.id.btnChangeStatus);
        assertEquals(activity.getString(R.string.action_printed), status.getText().toString());

        status.performClick();
        // The pre-check print line names the order and its lines; the screen closes afterwards.
        waitForServer(server, "print PrintPreCheck order №1 GuestCase=-2: Солянка x2");
        TabletScreens.waitFor(activity::isFinishing);
    }

    @Test
    public void dishRowActionsChangeCountGuestAndRemoveTheDish() throws Exception {
        server = OrderScreens.startServer("2", "222");
        controller = OrderScreens.openNewOrder("{0D000000-0000-4000-8000-00000000A002}");
        OrderActivity activity = controller.get();
        addFromMenu(activity, "Супы", "Борщ");
        RecyclerView items = activity.findViewById(R.id.rvItemList);
        TabletScreens.waitFor(() -> row(items, "Борщ") != null);

        // Tapping a dish row opens its editing strip; idle runs the pending layout work before the
        // strip is read.
        row(items, "Борщ").performClick();
        idle();
        assertEquals(View.VISIBLE, row(items, "Борщ").findViewById(R.id.llModify).getVisibility());
        // Plus takes the count from 1 to 2, so the total becomes 2 × 250 = 500.00; minus brings it
        // back to 1.
        row(items, "Борщ").findViewById(R.id.btnPlus).performClick();
        TabletScreens.waitFor(() -> "2.00".equals(text(row(items, "Борщ"), R.id.tvDishCount)));
        assertEquals("500.00 руб.", text(activity.findViewById(R.id.tvTotalSum), R.id.tvTotalSum));
        row(items, "Борщ").findViewById(R.id.btnMinus).performClick();
        TabletScreens.waitFor(() -> "1.00".equals(text(row(items, "Борщ"), R.id.tvDishCount)));

        row(items, "Борщ").performClick();
        idle();
        // The guest-number button asks for the number on the keypad, and the row then shows guest
        // 2.
        row(items, "Борщ").findViewById(R.id.btnChangeGuestNum).performClick();
        keypad(activity, "2");
        TabletScreens.waitFor(() -> "2".equals(text(row(items, "Борщ"), R.id.tvGuestNum)));

        row(items, "Борщ").performClick();
        idle();
        // Deleting the only dish brings the total back to 0.00.
        row(items, "Борщ").findViewById(R.id.btnDeleteItem).performClick();
        TabletScreens.waitFor(() -> "0.00 руб.".equals(text(activity.findViewById(R.id.tvTotalSum), R.id.tvTotalSum)));
    }

    @Test
    public void aRemovedDishWhoseCountMayChangeInPreparationShowsNoEditingButtons() throws Exception {
        // the order's line of Солянка is still new, and Солянка's count may change in preparation
        OrderActivity activity = openSeedOrder("Name=\"Солянка\" Unit=", "Name=\"Солянка\" EnPrepCnt=\"1\" Unit=",
                "Status=\"2\" RawProdID", "Status=\"1\" RawProdID");
        RecyclerView items = activity.findViewById(R.id.rvItemList);
        row(items, "Солянка").performClick();
        idle();
        row(items, "Солянка").findViewById(R.id.btnDeleteItem).performClick();
        TabletScreens.waitFor(() -> "0.00 руб.".equals(text(activity.findViewById(R.id.tvTotalSum), R.id.tvTotalSum)));
        idle();

        // The removed line stays in the list; its editing strip still opens but shows none of the
        // four editing buttons.
        View removed = row(items, "Солянка");
        assertEquals(View.VISIBLE, removed.findViewById(R.id.llModify).getVisibility());
        assertEquals(View.GONE, removed.findViewById(R.id.btnDeleteItem).getVisibility());
        assertEquals(View.GONE, removed.findViewById(R.id.btnChangeGuestNum).getVisibility());
        assertEquals(View.GONE, removed.findViewById(R.id.edit_count).getVisibility());
        assertEquals(View.GONE, removed.findViewById(R.id.btnServe).getVisibility());
    }

    @Test
    public void coursesTakeAGuestNumberADelayAndTheKitchenDialogLeavesTheOrder() throws Exception {
        // Courses need both the server's setting and the local one; the kitchen dialog option
        // makes the screen ask where to go after sending.
        server = OrderScreens.startServer("2", "222", "226");
        AppPreferences.getInstance().setServerCourseEnabled(true);
        AppPreferences.getInstance().setCourseEnabled(true);
        AppPreferences.getInstance().setShowKitchenDialog(true);
        controller = OrderScreens.openNewOrder("{0D000000-0000-4000-8000-00000000A003}");
        OrderActivity activity = controller.get();
        RecyclerView items = activity.findViewById(R.id.rvItemList);

        addFromMenu(activity, "Супы", "Борщ");
        // With courses on, adding a dish asks for its guest number on the keypad; 2 is shown on
        // the row.
        keypad(activity, "2");
        TabletScreens.waitFor(() -> row(items, "Борщ") != null);
        assertEquals("2", text(row(items, "Борщ"), R.id.tvGuestNum));

        // The course row's delay opens a dialog. From no delay, one plus press and a confirm give
        // "+1 мин".
        row(items, "Курс 1").findViewById(R.id.ivCourseDelay).performClick();
        idle();
        DialogFragment delay = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("delay-dialog");
        delay.getDialog().findViewById(R.id.btnPlus).performClick();
        delay.getDialog().findViewById(R.id.btnConfirm).performClick();
        TabletScreens.waitFor(() -> "+1 мин".equals(text(row(items, "Курс 1"), R.id.tvCourseDelay)));
        // With a step of 5 the delay goes from 1 up to 6 and back down to 1, not to 0
        AppPreferences.getInstance().setCourseDelayStep(5);
        row(items, "Курс 1").findViewById(R.id.ivCourseDelay).performClick();
        idle();
        DialogFragment longer = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("delay-dialog");
        longer.getDialog().findViewById(R.id.btnPlus).performClick();
        // The dialog's counter is read before confirming, so both steps are visible: 1 + 5 = 6,
        // then 6 − 5 = 1.
        assertEquals("6", text(longer.getView(), R.id.tvCountChange));
        longer.getDialog().findViewById(R.id.btnMinus).performClick();
        assertEquals("1", text(longer.getView(), R.id.tvCountChange));
        longer.getDialog().findViewById(R.id.btnConfirm).performClick();
        idle();

        // Course 1 goes to the kitchen without a question; the waiter goes back to the order
        activity.findViewById(R.id.btnChangeStatus).performClick();
        waitForServer(server, "print PrintOrder order №2 CourseNum=0: Борщ x1");
        String back = activity.getString(R.string.variant_to_order);
        // The kitchen dialog is found by its back-to-order entry, since the dialog has no tag.
        TabletScreens.waitFor(() -> listDialog(back) != null);
        AlertDialog sent = listDialog(back);
        // every line is sent now, so the pre-check is offered first
        assertEquals(activity.getString(R.string.variant_print_precheck), sent.getListView().getAdapter().getItem(0));
        // Picks the back-to-order entry by its position, which keeps the activity open.
        shadowOf(sent.getListView()).performItemClick(position(sent, back));

        // Each new course row appears before a dish is added to it, so each dish joins the newest
        // course.
        activity.findViewById(R.id.btnAddCourse).performClick();
        TabletScreens.waitFor(() -> row(items, "Курс 2") != null);
        addFromMenu(activity, "Супы", "Солянка");
        keypad(activity, "1");
        TabletScreens.waitFor(() -> row(items, "Солянка") != null);
        activity.findViewById(R.id.btnAddCourse).performClick();
        TabletScreens.waitFor(() -> row(items, "Курс 3") != null);
        addFromMenu(activity, "Супы", "Борщ");
        keypad(activity, "1");
        // Six rows: three course headers and three dishes.
        TabletScreens.waitFor(() -> items.getChildCount() == 6);
        // Courses follow one another: course 1, Борщ, course 2, Солянка, course 3, Борщ
        assertEquals(items.getChildAt(0), row(items, "Курс 1"));
        assertEquals(items.getChildAt(3), row(items, "Солянка"));
        assertEquals(items.getChildAt(4), row(items, "Курс 3"));
        // The last row is checked by position, because the list holds Борщ twice.
        assertNotNull(find(items.getChildAt(5), "Борщ"));

        // Course 1 was sent: the next send asks which of the new courses to print, and prints only it
        activity.findViewById(R.id.btnChangeStatus).performClick();
        TabletScreens.waitFor(() -> listDialog("Курс 2") != null);
        AlertDialog courses = listDialog("Курс 2");
        assertEquals(3, courses.getListView().getAdapter().getCount());
        assertEquals("Курс 3", courses.getListView().getAdapter().getItem(1));
        assertEquals(activity.getString(R.string.print_full_order), courses.getListView().getAdapter().getItem(2));
        // Choosing course 2 prints only its Солянка; course 3 is not printed.
        shadowOf(courses.getListView()).performItemClick(0);
        waitForServer(server, "print PrintOrder order №2 CourseNum=2: Солянка x1");
        assertFalse(server.output().contains("CourseNum=3"));

        TabletScreens.waitFor(() -> listDialog(back) != null);
        AlertDialog kitchen = listDialog(back);
        // After this send the dialog's second entry is exit, and picking it finishes the activity.
        assertEquals(activity.getString(R.string.variant_exit_from_order), kitchen.getListView().getAdapter().getItem(1));
        shadowOf(kitchen.getListView()).performItemClick(1);
        TabletScreens.waitFor(activity::isFinishing);
    }

    /** The shown list dialog that offers this entry, or null. */
    private static AlertDialog listDialog(String entry) {
        // Scans every shown dialog for one that is still showing, has a list, and offers the
        // entry.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing() && ((AlertDialog) dialog).getListView() != null
                    && position((AlertDialog) dialog, entry) >= 0) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private static int position(AlertDialog dialog, String entry) {
        // Compares each adapter item with equals; returns -1 when the entry is missing.
        ListAdapter entries = dialog.getListView().getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            if (entry.equals(entries.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void dishInfoOpensItsPropertiesAndTheEditedDishComesBack() throws Exception {
        server = OrderScreens.startServer("2", "222");
        controller = OrderScreens.openNewOrder("{0D000000-0000-4000-8000-00000000A004}");
        OrderActivity activity = controller.get();
        addFromMenu(activity, "Супы", "Борщ");
        RecyclerView items = activity.findViewById(R.id.rvItemList);
        TabletScreens.waitFor(() -> row(items, "Борщ") != null);
        row(items, "Борщ").performClick();
        idle();
        row(items, "Борщ").findViewById(R.id.btnInfo).performClick();

        // The info button starts ItemActivity for a result, with the order's guest count of 2 as
        // an extra.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ItemActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("ARG_GUESTS_COUNT", 0));
        // The properties screen as the user works it: two more portions, confirm
        ActivityController<ItemActivity> properties = Robolectric.buildActivity(ItemActivity.class, started).setup();
        // Turning the phone rebuilds the screen for the same dish
        properties.recreate();
        // Two plus presses on the rebuilt screen take the count from 1 to 3; the result makes the
        // total 3 × 250 = 750.00.
        properties.get().findViewById(R.id.bCountPlus).performClick();
        properties.get().findViewById(R.id.bCountPlus).performClick();
        properties.get().findViewById(R.id.bConfirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(properties.get()).getResultCode());
        // The screen's result is handed back by hand, since Robolectric does not deliver it.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(properties.get()).getResultIntent());
        TabletScreens.waitFor(() -> "3.00".equals(text(row(items, "Борщ"), R.id.tvDishCount)));
        assertEquals("750.00 руб.", text(activity.findViewById(R.id.tvTotalSum), R.id.tvTotalSum));
    }

    @Test
    public void dishWithRequiredModifiersOpensTheModifierEditor() throws Exception {
        server = OrderScreens.startServer("2", "222");
        controller = OrderScreens.openNewOrder("{0D000000-0000-4000-8000-00000000A005}");
        OrderActivity activity = controller.get();
        addFromMenu(activity, "Горячее", "Стейк рибай");
        // A one-element array lets the lambda keep the Intent it took from the queue.
        Intent[] started = new Intent[1];
        // Peeking first means the Intent is taken only once it exists, and is not lost on an empty
        // poll.
        TabletScreens.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null
                && (started[0] = shadowOf(activity).getNextStartedActivityForResult().intent) != null);
        assertEquals(ModActivity.class.getName(), started[0].getComponent().getClassName());
        // The dish goes to the editor as JSON in the arg-order-item extra.
        String json = started[0].getStringExtra("arg-order-item");
        assertTrue(json.contains("Стейк рибай"));

        // The editor as the user works it: the roasting tab (the side dish is on the first), pick one, apply
        ActivityController<ModActivity> editor = Robolectric.buildActivity(ModActivity.class, started[0]).setup();
        // Turning the phone rebuilds the editor for the same dish
        editor.recreate();
        RecyclerView mods = editor.get().findViewById(R.id.rvMods);
        TabLayout tabs = editor.get().findViewById(R.id.tabLayout);
        // The editor has two tabs, and its first lists the side dish, so the list is ready before
        // switching.
        TabletScreens.waitFor(() -> tabs.getTabCount() == 2 && find(mods, "Гарнир фри") != null);
        tabs.getTabAt(1).select();
        TabletScreens.waitFor(() -> find(mods, "Средняя") != null);
        // Picking a modifier shows a count of 1; applying ends the editor with result code 3000.
        find(mods, "Средняя").performClick();
        TabletScreens.waitFor(() -> "1".equals(text(editor.get().findViewById(R.id.tvModCount), R.id.tvModCount)));
        editor.get().findViewById(R.id.fabApply).performClick();
        TabletScreens.waitFor(() -> shadowOf(editor.get()).getResultCode() == 3000);
        shadowOf(activity).receiveResult(started[0], 3000, shadowOf(editor.get()).getResultIntent());
        RecyclerView items = activity.findViewById(R.id.rvItemList);
        TabletScreens.waitFor(() -> row(items, "Стейк рибай") != null);
        // The applied modifier appears in the dish row's modifier list.
        assertNotNull(find(row(items, "Стейк рибай").findViewById(R.id.llModList), "Средняя"));

        // Later, from the dish's info screen: the roasting becomes Полная, then the editor is applied once more
        row(items, "Стейк рибай").performClick();
        idle();
        row(items, "Стейк рибай").findViewById(R.id.btnInfo).performClick();
        Intent info = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<ItemActivity> properties = Robolectric.buildActivity(ItemActivity.class, info).setup();
        ModActivity change = openModifiers(properties.get());
        View chosen = change.findViewById(R.id.flBreadcrumbs);
        TabletScreens.waitFor(() -> find(chosen, "Средняя (1)") != null);
        // The chosen Средняя is tapped in the breadcrumbs before Полная is picked on the second
        // tab.
        find(chosen, "Средняя (1)").performClick();
        ((TabLayout) change.findViewById(R.id.tabLayout)).getTabAt(1).select();
        TabletScreens.waitFor(() -> find(change.findViewById(R.id.rvMods), "Полная") != null);
        find(change.findViewById(R.id.rvMods), "Полная").performClick();
        applyModifiers(properties.get(), change);
        // A second editor pass, applied unchanged, must not add a further entry.
        applyModifiers(properties.get(), openModifiers(properties.get()));
        properties.get().findViewById(R.id.bConfirm).performClick();
        shadowOf(activity).receiveResult(info, Activity.RESULT_OK, shadowOf(properties.get()).getResultIntent());
        // Полная, and the replaced Средняя listed once as cancelled
        TabletScreens.waitFor(() -> find(row(items, "Стейк рибай").findViewById(R.id.llModList), "Полная") != null);
        // Two entries: Полная and the replaced Средняя, the latter once even after two passes.
        assertEquals(2, ((ViewGroup) row(items, "Стейк рибай").findViewById(R.id.llModList)).getChildCount());
    }

    /** The modifier editor opened from the dish's info screen, with its modifiers listed. */
    private static ModActivity openModifiers(ItemActivity info) throws Exception {
        // The editor opened from the info screen is also recorded, then built from its Intent.
        info.findViewById(R.id.bRedactMods).performClick();
        Intent started = shadowOf(info).getNextStartedActivityForResult().intent;
        ModActivity editor = Robolectric.buildActivity(ModActivity.class, started).setup().get();
        TabletScreens.waitFor(() -> find(editor.findViewById(R.id.rvMods), "Гарнир фри") != null);
        return editor;
    }

    /** Applies the editor and hands its result back to the dish's info screen. */
    private static void applyModifiers(ItemActivity info, ModActivity editor) throws Exception {
        editor.findViewById(R.id.fabApply).performClick();
        TabletScreens.waitFor(() -> shadowOf(editor).getResultCode() == 3000);
        // The editor's own Intent stands for the request, since receiveResult matches the result
        // to it.
        shadowOf(info).receiveResult(editor.getIntent(), 3000, shadowOf(editor).getResultIntent());
    }

    @Test
    public void guestCardIsFoundByItsCodeAndShownInTheHeader() throws Exception {
        server = OrderScreens.startServer("2", "222");
        controller = OrderScreens.openNewOrder("{0D000000-0000-4000-8000-00000000A006}");
        OrderActivity activity = controller.get();
        // The options item with id Menu.FIRST + 2 opens the card dialog.
        shadowOf(activity).clickMenuItem(Menu.FIRST + 2);
        idle();
        DialogFragment card = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("card-dialog");
        ((TextView) card.getDialog().findViewById(R.id.etCardNumber)).setText("1001");
        card.getDialog().findViewById(R.id.btnConfirm).performClick();
        // A code the server knows puts the card into the header, and the load result's session
        // takes the id checked here.
        TabletScreens.waitFor(() -> text(activity.getWindow().getDecorView(), R.id.header).endsWith("Карта: 1001"));
        assertEquals("{CA100000-0000-4000-8000-000000000001}", activity.getLoadResult().getSession().getOrderId());
    }

    @Test
    public void aNewCardTheServerRefusesStaysInTheFormAndOffTheOrder() throws Exception {
        server = OrderScreens.startServer("2", "222");
        // In MANUAL mode a code the server does not find leads to an offer to create the card.
        AppPreferences.getInstance().setCardScanningMode(ConfirmMode.MANUAL);
        controller = OrderScreens.openNewOrder("{0D000000-0000-4000-8000-00000000A008}");
        OrderActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(Menu.FIRST + 2);
        idle();
        DialogFragment card = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("card-dialog");
        ((TextView) card.getDialog().findViewById(R.id.etCardNumber)).setText("1009");
        card.getDialog().findViewById(R.id.btnConfirm).performClick();
        TabletScreens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog); // not found: create?
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        DialogFragment create = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("create-card-dialog");

        // meanwhile another waiter's phone makes a card with the code 1009 (AUTO mode)
        AppConfig other = new AppConfig();
        other.setBaseUrl("{CA100000-0000-4000-8000-0000000000F9}");
        other.setServer("1009");
        other.setLogin("1009");
        // The request runs directly on the app's server connection, so code 1009 is taken before
        // the form is sent.
        new CardGuestRequest(App.getInstance().getServerConnection(), other, null, null).execute();
        ((TextView) create.getDialog().findViewById(R.id.etSurname)).setText("Петров");
        create.getDialog().findViewById(R.id.btnCreate).performClick();
        // the server refuses the second card with that code
        TabletScreens.waitFor(() -> "Карта с кодом 1009 уже есть".equals(ShadowToast.getTextOfLatestToast()));
        idle();
        // The header has no card and the form stays open, so the refused card is not attached to
        // the order.
        assertEquals("Гости: 2, 0.00 руб.", text(activity.getWindow().getDecorView(), R.id.header));
        assertTrue(create.isAdded());
    }

    @Test
    public void longPressOnADishShowsItsDescription() throws Exception {
        server = OrderScreens.startServer("2", "222");
        controller = OrderScreens.openNewOrder("{0D000000-0000-4000-8000-00000000A007}");
        OrderActivity activity = controller.get();
        RecyclerView menu = activity.findViewById(R.id.rvMenu);
        // Opening the Супы category lists Борщ.
        row(menu, "Супы").performClick();
        TabletScreens.waitFor(() -> row(menu, "Борщ") != null);
        // A long press shows a description dialog that names the dish.
        row(menu, "Борщ").performLongClick();
        idle();
        DialogFragment description = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ItemDescriptionDialog");
        assertNotNull(description);
        assertNotNull(find(description.getDialog().getWindow().getDecorView(), "Борщ"));
    }
}
