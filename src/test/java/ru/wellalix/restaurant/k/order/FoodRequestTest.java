/*
 * Sends a new order the way the order screen does, through OrderFetchTask and OrderSendTask
 * against StandIn. Each test checks what the task reported and what the server logged. setUp loads
 * the catalogue, creates an order at table 1 with OrderCreator and a new GUID, and adds Борщ twice
 * through the order editor. fetch() runs OrderFetchTask with a password and commands; its
 * callbacks append a tag and their arguments to reported, so a test reads the outcome by index.
 * StandIn.log() holds the server's record of commands such as prints and UnLockOrder.
 */
package ru.wellalix.restaurant.k.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.h.orders.OrderFetchTask;
import ru.wellalix.restaurant.h.orders.OrderSendTask;
import ru.wellalix.restaurant.h.reservation.OrderEditorBuilder;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.model.OrderStatus2;
import ru.wellalix.restaurant.network.StandIn;
import ru.wellalix.restaurant.orders.OrderCreator;
import ru.wellalix.restaurant.util.CommonUtils;

/**
 * An order sent as the tablet order screen sends it (FoodRequest built by OrderFetchTask and
 * OrderSendTask): printed for the kitchen, pre-check, unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodRequestTest {
    /**
     * Table and menu-item ids from the served catalogue; BORSCH is read with getMenuItem before
     * each order is built.
     */
    private static final String TABLE_1 = "{F1000000-0000-4000-8000-000000000001}";
    private static final String BORSCH = "{C1000000-0000-4000-8000-000000000002}";
    private Selector connection;
    private Order2 order;
    /** What the task reported: "ok" and the order, "update" with the order and text, or "error" and text. */
    private final List<Object> reported = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    /** A new order at table 1 with two Борщ, put together by the order editor. */
    @Before
    public void setUp() throws Exception {
        connection = StandIn.connect();
        TabletScreens.loadCatalog();
        order = new OrderCreator(CommonUtils.newGuid(), TABLE_1, true, false, 1).build();
        StandIn.Screen screen = new StandIn.Screen();
        for (int i = 0; i < 2; i++) {
            // Each pass builds a new editor over the same order, so the two passes leave two Борщ
            // on it. The screen must have been told "ok" both times.
            new OrderEditorBuilder().withOrder(order).withView(screen).build()
                    .addPosition(RestaurantDao.create(DatabaseHelper.getInstance()).getMenuItem(BORSCH));
        }
        assertEquals(Arrays.asList("ok", "ok"), screen.told);
    }

    private void fetch(String password, Command... commands) {
        // run() is called directly, so the task has finished when fetch returns. A success adds
        // two entries to reported, an update three and an error two.
        new OrderFetchTask(App.getInstance(), connection, Arrays.asList(commands), password, order,
                (Object o) -> reported.addAll(Arrays.asList("ok", o)),
                (Object o, Object text) -> reported.addAll(Arrays.asList("update", o, text)),
                (Object text) -> reported.addAll(Arrays.asList("error", text))).run();
    }

    private static double total(Order2 order) {
        // Sum of the line totals: two Борщ at 250 come to 500.
        double total = 0;
        for (NamedOrderItem item : order.getItemsList()) {
            total += item.getTotalSum();
        }
        return total;
    }

    @Test
    public void anOrderIsSentRecalculatedAndPrintedForTheKitchen() {
        // Three commands in one call: apply, recalc and print course 0.
        fetch("1111", Command.createApplyOrderReserved(order.getId()), Command.createRecalc(order.getId()),
                Command.createPrintCourse(order.getId(), 0));

        assertEquals("ok", reported.get(0));
        Order2 sent = (Order2) reported.get(1);
        assertEquals(OrderStatus2.KITCHEN, sent.getStatus());
        assertTrue(sent.getNumber() > 1);
        assertEquals(500, total(sent), 0.001);
        // The whole log is the assertion message, so a failing match shows everything the server
        // received.
        assertTrue(StandIn.log(), StandIn.log().contains("print PrintOrder order №" + sent.getNumber() + " CourseNum=0: Борщ x"));
    }

    @Test
    public void aPreCheckIsPrintedAndTheOrderUnlocked() {
        // A print then a pre-check leaves the sent order in PRECHECK.
        fetch("1111", Command.createPrintOrder(order.getId()), Command.createPrintPrecheck(order.getId(), 0));
        assertEquals("ok", reported.get(0));
        assertEquals(OrderStatus2.PRECHECK, ((Order2) reported.get(1)).getStatus());

        // leaving the order after the pre-check sends the unlock alone
        new OrderSendTask(App.getInstance(), connection, Collections.singletonList(Command.createUnlockOrder(order.getId())),
                order, "1111", (Object text) -> reported.add(text), () -> reported.add("closed")).run();
        assertEquals("closed", reported.get(2));
        assertTrue(StandIn.log().contains("UnLockOrder"));
    }

    @Test
    public void commandsOfAWrongPasswordAreRefusedWithTheServersText() {
        // The server refuses the password 0000, and the task reports this through the update
        // callback: index 1 holds the order and index 2 the server's text.
        fetch("0000", Command.createRecalc(order.getId()), Command.createPrintCourse(order.getId(), 0));

        assertEquals("update", reported.get(0));
        assertEquals("Неверный пароль", reported.get(2));
    }

    @Test
    public void aResponseCutShortIsAnErrorAndNotAnOrder() {
        OrderResponseParser parser = new OrderResponseParser();
        // check() returns true for a response that stops inside the Properties element; the test
        // counts that as an error, not as an order.
        assertTrue(parser.check("<Response><Properties Origin=\"1\" OrderNum"));
    }
}
