/*
 * Drives the tablet order editor under Robolectric against a server process that each test starts
 * on a free port, checking titles, totals, dialogs and the log lines the server prints. Each test
 * logs in, loads the catalog, opens the editor through the OrderEditorScreen helpers, then taps
 * views and polls with TabletScreens.waitFor until the asynchronous presenters have refilled the
 * list adapters or the server output holds the expected line. The server field is shared by setup
 * and teardown: serverAndLogin must run first in every test, and stop closes it and calls
 * dropSingletons so the next test begins from a fresh login.
 */
package ru.wellalix.restaurant.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.wellalix.restaurant.ui.order.OrderEditorScreen.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.CardDialogActivity;
import ru.wellalix.restaurant.DishInfoDialogActivity;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.order.adapter.DishRow;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.restaurant.orders.OrderSyncer;
import ru.wellalix.stubs.server.ServerProcess;

/** The tablet order editor (T11-T21) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {
    /**
     * Product id of the fries side dish. The server's reserve log lines name it, and the steak's
     * modifier row carries it, so the stock assertions match on it.
     */
    private static final String FRIES = "{D0000000-0000-4000-8000-000000000004}";
    /**
     * Assigned only in serverAndLogin. Every test reaches that method, directly or through
     * openPetrovaOrder, so stop always has a server to close.
     */
    private ServerProcess server;

    @BeforeClass
    public static void fresh() throws Exception {
        // Runs once before the first test, so singletons left in the JVM by earlier test classes
        // don't carry into these tests.
        TabletScreens.dropSingletons();
    }

    @After
    public void stop() throws Exception {
        // The server is closed before the singletons are dropped, so no app object still points at
        // a live port when the next test picks its own.
        server.close();
        TabletScreens.dropSingletons();
    }

    /**
     * The order is required: the server must listen before useServer points the app at its port,
     * and loginAs needs that connection. The catalog is loaded last, after the device clock is
     * set.
     */
    private void serverAndLogin(String user, String password) throws Exception {
        // Each test gets its own port, so a server that is still shutting down from the previous
        // test cannot collide with the new one.
        int port = TabletScreens.freePort();
        server = ServerProcess.start(port);
        TabletScreens.useServer(port);
        TabletScreens.loginAs(user, password, "2", "206", "222", "226");
        // The device clock: menus are valid from their start dates on.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        TabletScreens.loadCatalog();
    }

    /** Петрова's open order, as the orders screen syncs it, opened for editing. */
    private OrderActivity openPetrovaOrder() throws Exception {
        serverAndLogin(TabletScreens.PETROVA, "2222");
        // Syncs the orders as the orders screen does, so the editor finds this order locally when
        // it opens.
        new OrderSyncer(TabletScreens.PETROVA).loadOrders();
        // newOrder false makes start also wait for the order's existing items to fill the list.
        return open(PETROVA_ORDER, TABLE_2, 2, false);
    }

    @Test
    public void opensTheOrderChosenInTheList() throws Exception {
        OrderActivity editor = openPetrovaOrder();

        assertEquals("Заказ №1, Стол 2, Основной зал", editor.getTitle().toString());
        // rows joins the texts with "|", so a single row has no separator. The count and the dish
        // name are separated by two spaces.
        assertEquals("1  Солянка", rows(editor, R.id.list_order_items, R.id.label_title));
        // Total of the synced order with its single Солянка row.
        assertEquals("560.00 руб.", text(editor, R.id.label_total_sum));
        assertEquals("Гости 2/2", text(editor, R.id.btn_edit_guest_count));
        assertEquals("Пречек", text(editor, R.id.btn_change_status));
    }

    @Test
    public void browsesTheMenusAndAddsADish() throws Exception {
        serverAndLogin(TabletScreens.IVANOV, "1111");
        OrderActivity editor = open(NEW_ORDER, TABLE_1, 2, true);
        assertEquals("Основное меню", text(editor, R.id.labele_current_menu_name));
        assertEquals("Супы|Горячее", rows(editor, R.id.list_menu_groups, R.id.label));

        // The search field is the action view of the options-menu item, reached through the
        // shadow's options menu.
        SearchView search = (SearchView) shadowOf(editor).getOptionsMenu().findItem(R.id.option_search).getActionView();
        // Submit is false, so the list filters as the text is typed. The lowercase fragment
        // matching "Солянка" shows the filter ignores case.
        search.setQuery("солян", false);
        TabletScreens.waitFor(() -> list(editor, R.id.list_menu_items).getAdapter().getCount() == 1);
        assertEquals("Солянка", rows(editor, R.id.list_menu_items, R.id.label_menu_item_name));
        // Clearing the query must bring back the group list. The wait compares the exact texts, so
        // one group missing or an extra one would time out.
        search.setQuery("", false);
        TabletScreens.waitFor(() -> "Супы|Горячее".equals(rows(editor, R.id.list_menu_groups, R.id.label)));

        // Group 0 (Супы), dish 0 adds Борщ at 250.00. addDish answers the guest question itself.
        addDish(editor, 0, 0);
        assertEquals("1  Борщ", rows(editor, R.id.list_order_items, R.id.label_title));
        assertEquals("250.00 руб.", text(editor, R.id.label_total_sum));

        // Tapping the current menu's name opens the menu chooser.
        editor.findViewById(R.id.labele_current_menu_name).performClick();
        DialogFragment menus = dialog(editor, "menu-dialog");
        ListView menuList = menus.getDialog().findViewById(R.id.list_menu);
        // Two menus are served. Clicking position 1 switches to the menu whose only group is
        // Напитки.
        TabletScreens.waitFor(() -> menuList.getAdapter().getCount() == 2);
        shadowOf(menuList).performItemClick(1);
        TabletScreens.waitFor(() -> "Напитки".equals(rows(editor, R.id.list_menu_groups, R.id.label)));

        tap(editor, R.id.list_menu_groups, 0);
        // Waits until three item rows are laid out, so getChildAt(0) exists.
        TabletScreens.waitFor(() -> list(editor, R.id.list_menu_items).getChildCount() == 3);
        // Tapping a row's image does not add the dish. It starts DishInfoDialogActivity, and the
        // image file name travels in the "dish image" extra.
        list(editor, R.id.list_menu_items).getChildAt(0).findViewById(R.id.img_image).performClick();
        Intent info = shadowOf(editor).getNextStartedActivity();
        assertEquals("chay.png", info.getStringExtra("dish image"));
        // The started intent builds that activity, and the test waits until the photo has been
        // loaded as a bitmap.
        DishInfoDialogActivity dish = Robolectric.buildActivity(DishInfoDialogActivity.class, info).setup().get();
        ImageView photo = dish.findViewById(R.id.img_dish);
        TabletScreens.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void modifierEditorAddsModifiersAndRemovingOneGivesItsStockBack() throws Exception {
        serverAndLogin(TabletScreens.IVANOV, "1111");
        OrderActivity editor = open(NEW_ORDER, TABLE_1, 2, true);

        // Group 1 (Горячее), dish 0 is the steak. It takes modifiers, so the mods dialog opens
        // instead of a row being added.
        addDish(editor, 1, 0);
        DialogFragment mods = dialog(editor, "mods-dialog");
        assertEquals("Стейк рибай", text(mods.getDialog().getWindow().getDecorView(), R.id.title_dish_name));
        ExpandableListView choices = mods.getDialog().findViewById(R.id.list_mods_and_groups);
        TabletScreens.waitFor(() -> choices.getExpandableListAdapter().getGroupCount() == 2);
        // A single tap opens the group.
        choices.performItemClick(choices.getChildAt(0), 0, choices.getItemIdAtPosition(0));
        assertTrue(choices.isGroupExpanded(0));
        // Waits until position 5 is laid out before reading it.
        TabletScreens.waitFor(() -> choices.getChildCount() > 5);
        assertEquals("Средняя", text(choices.getChildAt(3), R.id.label));
        // Choosing the doneness puts one entry in the selected list.
        choices.performItemClick(choices.getChildAt(3), 3, choices.getItemIdAtPosition(3));
        ListView chosen = mods.getDialog().findViewById(R.id.list_selected_mods);
        TabletScreens.waitFor(() -> chosen.getAdapter().getCount() == 1);
        // the side dish is taken from the fries' stock of 5
        assertEquals("Гарнир фри", text(choices.getChildAt(5), R.id.label));
        choices.performItemClick(choices.getChildAt(5), 5, choices.getItemIdAtPosition(5));
        TabletScreens.waitFor(() -> chosen.getAdapter().getCount() == 2);
        // Done closes the dialog and saves the dish with both modifiers. That save reserves one
        // fries portion on the server.
        press(mods, R.id.btn_done);

        // The reserve goes from 5 to 4: delta -1, stock 4.
        TabletScreens.waitFor(() -> server.output().contains("reserve " + FRIES + " -1, stock 4"));
        // Both conditions are needed: the row can appear before the dialog is gone.
        TabletScreens.waitFor(() -> list(editor, R.id.list_order_items).getAdapter().getCount() == 1
                && editor.getSupportFragmentManager().findFragmentByTag("mods-dialog") == null);
        assertEquals("1  Стейк рибай", rows(editor, R.id.list_order_items, R.id.label_title));
        assertEquals("Средняя", rows(editor, R.id.list_order_items, R.id.label_mod_name));
        // The steak with fries costs 1040.00. Removing the fries later leaves 890.00, so the fries
        // add 150.00.
        assertEquals("1040.00 руб.", text(editor, R.id.label_total_sum));

        // the line's modifier button: the side dish removed gives its stock back
        list(editor, R.id.list_order_items).getChildAt(0).findViewById(R.id.btn_edit_mods).performClick();
        // The same tag is reused for editing. This dialog opens with the line's two chosen
        // modifiers.
        DialogFragment edit = dialog(editor, "mods-dialog");
        ListView kept = edit.getDialog().findViewById(R.id.list_selected_mods);
        TabletScreens.waitFor(() -> kept.getAdapter().getCount() == 2);
        // Position 1 in the selected list is the fries, the second one chosen.
        shadowOf(kept).performItemClick(1);
        TabletScreens.click(TabletScreens.dialogShowing("Удалить модификатор?"), DialogInterface.BUTTON_POSITIVE);
        press(edit, R.id.btn_done);
        // Removing the fries returns one portion: delta +1, back to stock 5.
        TabletScreens.waitFor(() -> server.output().contains("reserve " + FRIES + " 1, stock 5"));
        TabletScreens.waitFor(() -> "890.00 руб.".equals(text(editor, R.id.label_total_sum)));
        // Reads the steak's model from the first adapter row. Its child at index 1 has the fries'
        // product id.
        NamedOrderItem steak = ((DishRow) list(editor, R.id.list_order_items).getAdapter().getItem(0)).getDish();
        assertEquals(FRIES, steak.getChildren().get(1).getRowProdId());
    }

    @Test
    public void sideDishOutsideTheGroupsIsTakenBeforeTheDoneness() throws Exception {
        serverAndLogin(TabletScreens.IVANOV, "1111");
        OrderActivity editor = open(NEW_ORDER, TABLE_1, 2, true);

        addDish(editor, 1, 0);
        DialogFragment mods = dialog(editor, "mods-dialog");
        ExpandableListView choices = mods.getDialog().findViewById(R.id.list_mods_and_groups);
        // the modifier outside the groups is the last row, whether Прожарка is shown open or closed
        TabletScreens.waitFor(() -> choices.isGroupExpanded(1) && choices.getChildCount() == choices.getCount());
        // The last flat position is the modifier outside the groups.
        int fries = choices.getCount() - 1;
        assertEquals("Гарнир фри", text(choices.getChildAt(fries), R.id.label));
        // The steak takes 2 modifiers and Прожарка needs 1 of them: the side dish fits in the other
        choices.performItemClick(choices.getChildAt(fries), fries, choices.getItemIdAtPosition(fries));
        ListView chosen = mods.getDialog().findViewById(R.id.list_selected_mods);
        // One selected entry proves the side dish was accepted while the doneness was still
        // unchosen.
        TabletScreens.waitFor(() -> chosen.getAdapter().getCount() == 1);
    }

    @Test
    public void changesCountGuestsAndCourses() throws Exception {
        serverAndLogin(TabletScreens.IVANOV, "1111");
        // The test turns on both the server and the local course flags before opening the editor.
        AppPreferences.getInstance().setServerCourseEnabled(true);
        AppPreferences.getInstance().setCourseEnabled(true);
        OrderActivity editor = open(NEW_ORDER, TABLE_1, 2, true);
        addDish(editor, 0, 0);

        // With courses on, row 0 is the course 1 header and row 1 is the Борщ line, as the
        // lbl_course and btn_later reads in later tests show.
        list(editor, R.id.list_order_items).getChildAt(1).performLongClick();
        DialogFragment line = dialog(editor, "ChangeCountDialog");
        // Increment then done makes the count 2, so the total is 2 × 250.00 = 500.00.
        press(line, R.id.btn_dish_inc);
        press(line, R.id.btn_done);
        TabletScreens.waitFor(() -> "500.00 руб.".equals(text(editor, R.id.label_total_sum)));
        // The count label shows three decimals.
        assertEquals("2.000", rows(editor, R.id.list_order_items, R.id.label_dish_count));

        editor.findViewById(R.id.btn_edit_guest_count).performClick();
        DialogFragment guests = dialog(editor, "calculator-dialog");
        // Enters 3 on the guest calculator. The button text must then read exactly "Гости 3/4".
        press(guests, R.id.btn_three);
        press(guests, R.id.btn_done);
        TabletScreens.waitFor(() -> "Гости 3/4".equals(text(editor, R.id.btn_edit_guest_count)));

        editor.findViewById(R.id.btn_course).performClick();
        DialogFragment courses = dialog(editor, "add-new-course-dialog");
        // Item 0 of the course list adds a new course, so the header texts become "Курс 1|Курс 2".
        shadowOf((ListView) courses.getDialog().findViewById(R.id.list)).performItemClick(0);
        TabletScreens.waitFor(() -> "Курс 1|Курс 2".equals(rows(editor, R.id.list_order_items, R.id.lbl_course)));
    }

    @Test
    public void courseDialogsCloseWhenTheTabletIsTurned() throws Exception {
        serverAndLogin(TabletScreens.IVANOV, "1111");
        AppPreferences.getInstance().setServerCourseEnabled(true);
        AppPreferences.getInstance().setCourseEnabled(true);
        // start keeps the controller so recreate can rebuild the activity, as a configuration
        // change does.
        ActivityController<OrderActivity> screen = start(NEW_ORDER, TABLE_1, 2, true);
        addDish(screen.get(), 0, 0);

        screen.get().findViewById(R.id.btn_course).performClick();
        dialog(screen.get(), "add-new-course-dialog");
        screen.recreate();
        OrderActivity editor = screen.get();
        // Idling the main looper runs the work posted while the new activity was starting, before
        // the fragment manager is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The course dialog is not restored on the recreated screen.
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("add-new-course-dialog"));
        // the turned screen still adds a course
        editor.findViewById(R.id.btn_course).performClick();
        shadowOf((ListView) dialog(editor, "add-new-course-dialog").getDialog().findViewById(R.id.list)).performItemClick(0);
        TabletScreens.waitFor(() -> "Курс 1|Курс 2".equals(rows(editor, R.id.list_order_items, R.id.lbl_course)));

        // the delay dialog of course 1 closes too
        list(editor, R.id.list_order_items).getChildAt(0).findViewById(R.id.btn_later).performClick();
        dialog(editor, "course-delay-dialog");
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("course-delay-dialog"));
    }

    @Test
    public void messagesAndListsFollowTheTurnedTablet() throws Exception {
        serverAndLogin(TabletScreens.IVANOV, "1111");
        ActivityController<OrderActivity> screen = start(NEW_ORDER, TABLE_1, 2, true);
        // an empty order is refused with a message
        screen.get().findViewById(R.id.btn_change_status).performClick();
        dialog(screen.get(), "ErrorDialogFragment");
        ((OrderFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.order_fragment))
                .showProgress("Отправка заказа");
        screen.recreate();
        OrderActivity editor = screen.get();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog error = (AlertDialog) dialog(editor, "ErrorDialogFragment").getDialog();
        // The error message survives recreation.
        assertEquals("Сначала заполните заказ", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // the progress and the rows are drawn for the turned screen, not the one it replaced
        Dialog progress = dialog(editor, "progress-dialog-fragment").getDialog();
        // The progress dialog's context wraps the recreated activity, not the destroyed one.
        assertSame(editor, ((ContextWrapper) progress.getContext()).getBaseContext());
        assertSame(editor, list(editor, R.id.list_menu_groups).getChildAt(0).getContext());
    }

    @Test
    public void anOrderThatIsNotOnTheTabletClosesOnBack() throws Exception {
        serverAndLogin(TabletScreens.IVANOV, "1111");
        // an order id the orders sync has not brought here
        Intent intent = new Intent(App.getInstance(), OrderActivity.class)
                .putExtra("ARG_ORDER_ID", NEW_ORDER).putExtra("ARG_OBJECT_ID", TABLE_1);
        OrderActivity editor = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        ((OrderFragment) editor.getSupportFragmentManager().findFragmentById(R.id.order_fragment))
                .orderPresenter.executor.submit(() -> { }).get();

        editor.onBackPressed();

        assertTrue(editor.isFinishing());
    }

    @Test
    public void sendsTheOrderToTheKitchenAndLeavesFromTheKitchenDialog() throws Exception {
        serverAndLogin(TabletScreens.IVANOV, "1111");
        AppPreferences.getInstance().setServerCourseEnabled(true);
        AppPreferences.getInstance().setCourseEnabled(true);
        // This setting makes the kitchen variants dialog appear after a send.
        AppPreferences.getInstance().setShowKitchenDialog(true);
        OrderActivity editor = open(NEW_ORDER, TABLE_1, 2, true);
        addDish(editor, 0, 0);

        // Course 1 goes to the kitchen without a question; all is sent, so the pre-check is offered
        editor.findViewById(R.id.btn_change_status).performClick();
        // The first send logs CourseNum=0 for the single Борщ.
        TabletScreens.waitFor(() -> server.output().contains("print PrintOrder order №2 CourseNum=0: Борщ x1"));
        TabletScreens.waitFor(() -> kitchenDialog() != null);
        ListView variants = kitchenDialog().findViewById(R.id.list_variants);
        // After everything is sent, variant 0 is the pre-check and variant 1 returns to the order.
        assertEquals(editor.getString(R.string.variant_print_precheck), variants.getAdapter().getItem(0));
        assertEquals("Вернуться в заказ", variants.getAdapter().getItem(1));
        shadowOf(variants).performItemClick(1);
        TabletScreens.waitFor(() -> kitchenDialog() == null);

        // Courses 2 and 3 get a dish each
        editor.findViewById(R.id.btn_course).performClick();
        shadowOf((ListView) dialog(editor, "add-new-course-dialog").getDialog().findViewById(R.id.list)).performItemClick(0);
        TabletScreens.waitFor(() -> "Курс 1|Курс 2".equals(rows(editor, R.id.list_order_items, R.id.lbl_course)));
        // Group 0, dish 1 is Солянка. It goes into the course that was just added.
        addDish(editor, 0, 1);
        editor.findViewById(R.id.btn_course).performClick();
        shadowOf((ListView) dialog(editor, "add-new-course-dialog").getDialog().findViewById(R.id.list)).performItemClick(0);
        TabletScreens.waitFor(() -> "Курс 1|Курс 2|Курс 3".equals(rows(editor, R.id.list_order_items, R.id.lbl_course)));
        addDish(editor, 0, 0);
        // Three dish rows, one per course.
        TabletScreens.waitFor(() -> "1  Борщ|1  Солянка|1  Борщ".equals(rows(editor, R.id.list_order_items, R.id.label_title)));

        // Course 1 was sent: the next send asks which of the new courses to print, and prints only it
        editor.findViewById(R.id.btn_change_status).performClick();
        // Now that course 1 has been sent, the next send asks which course to print instead of
        // sending straight away.
        ListView courses = dialog(editor, "print-course-dialog").getDialog().findViewById(R.id.list_courses);
        TabletScreens.waitFor(() -> courses.getAdapter() != null);
        // The adapter has three entries, and the first two are the unsent courses.
        assertEquals(3, courses.getAdapter().getCount());
        assertEquals("Курс 2", courses.getAdapter().getItem(0));
        assertEquals("Курс 3", courses.getAdapter().getItem(1));
        shadowOf(courses).performItemClick(0);
        TabletScreens.waitFor(() -> server.output().contains("print PrintOrder order №2 CourseNum=2: Солянка x1"));
        // Only the chosen course 2 is printed; course 3 stays unsent.
        assertFalse(server.output().contains("CourseNum=3"));

        TabletScreens.waitFor(() -> kitchenDialog() != null);
        ListView left = kitchenDialog().findViewById(R.id.list_variants);
        // Once not everything has been sent, the second variant is leaving the order instead of
        // returning to it.
        assertEquals("Выйти из заказа", left.getAdapter().getItem(1));
        shadowOf(left).performItemClick(1);

        TabletScreens.waitFor(editor::isFinishing);
        // Leaving after a send finishes with result code 1 and the order id in "result-order-id",
        // and the server logs the unlock.
        assertEquals(1, shadowOf(editor).getResultCode());
        assertEquals(NEW_ORDER, shadowOf(editor).getResultIntent().getStringExtra("result-order-id"));
        assertTrue(server.output().contains("[UnLockOrder, Object Order]"));
    }

    /**
     * Returns the first shown dialog that is still showing and has a list_variants view, or null.
     * waitFor calls it repeatedly, so it must not throw while the dialog is absent.
     */
    private static AlertDialog kitchenDialog() {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.list_variants) != null) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void printsThePrecheckAndClosesTheEditor() throws Exception {
        OrderActivity editor = openPetrovaOrder();

        // For an existing order the status button leads to the pre-check dialog.
        editor.findViewById(R.id.btn_change_status).performClick();
        DialogFragment guests = dialog(editor, "precheck-dialog");
        // Picks position 1 in that dialog's list. The server's print line for this choice is
        // matched exactly below.
        shadowOf((ListView) guests.getDialog().findViewById(R.id.list_courses)).performItemClick(1);

        TabletScreens.waitFor(editor::isFinishing);
        assertTrue(server.output().contains("print PrintPreCheck order №1 GuestCase=-2: Солянка x2"));
        // A printed pre-check ends with result code 2, while a save ends with 1 and leaving
        // unchanged ends with 0.
        assertEquals(2, shadowOf(editor).getResultCode());
    }

    @Test
    public void savesAndUnlocksTheOrderOnExit() throws Exception {
        serverAndLogin(TabletScreens.IVANOV, "1111");
        OrderActivity editor = open(NEW_ORDER, TABLE_1, 2, true);
        addDish(editor, 0, 0);

        editor.onBackPressed();
        // Pressing back with unsaved changes asks whether to save.
        TabletScreens.waitFor(() -> TabletScreens.dialogShowing("Сохранить заказ?") != null);
        TabletScreens.click(TabletScreens.dialogShowing("Сохранить заказ?"), DialogInterface.BUTTON_POSITIVE);

        TabletScreens.waitFor(editor::isFinishing);
        // The save writes, recalculates, applies reserves and unlocks, in that order, within one
        // logged batch.
        assertTrue(server.output().contains("[write Order, Recalc, ApplyOrdReserved, UnLockOrder, Object Order]"));
        assertEquals(1, shadowOf(editor).getResultCode());
    }

    @Test
    public void leavingAnUnchangedOrderOnlyUnlocksIt() throws Exception {
        OrderActivity editor = openPetrovaOrder();

        editor.onBackPressed();

        TabletScreens.waitFor(editor::isFinishing);
        // An unchanged order is only unlocked on back. There is no Recalc, and the result code
        // stays 0.
        assertTrue(server.output().contains("[UnLockOrder, Object Order]"));
        assertFalse(server.output().contains("Recalc"));
        assertEquals(0, shadowOf(editor).getResultCode());
    }

    @Test
    public void guestCardFromTheCardDialogIsShownOnTheOrder() throws Exception {
        serverAndLogin(TabletScreens.IVANOV, "1111");
        OrderActivity editor = open(NEW_ORDER, TABLE_1, 2, true);

        editor.findViewById(R.id.btn_scan_card).performClick();
        // The scan button starts CardDialogActivity for a result.
        Intent scan = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(CardDialogActivity.class.getName(), scan.getComponent().getClassName());
        // Delivers result code 500 with a card code extra, as the card dialog would return it.
        shadowOf(editor).receiveResult(scan, 500, new Intent()
                .putExtra("result card code", "{CA100000-0000-4000-8000-000000000001}"));

        // The editor looks the card up and shows its number on the scan button.
        TabletScreens.waitFor(() -> "Карта: 1001".equals(text(editor, R.id.btn_scan_card)));
    }
}
