/*
 * Checks which orders the order sync returns for a waiter and how the stamped request narrows
 * them. The first test logs in as different waiters with different right sets and counts what
 * OrderSyncer.loadOrders returns. The second stores the stamp of the last load and sends
 * OrderListRequest2 with it before and after a change on the server. Each test calls
 * StandIn.connect first, which drops the previous test's database and settings instances.
 */
package ru.wellalix.restaurant.network;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.h.orders.UnlockOrderTask;
import ru.wellalix.restaurant.k.order.Command;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.model.Order;
import ru.wellalix.restaurant.orders.OrderSyncer;

/** The order list of a waiter: OrderListRequest2 as OrderSyncer and OrderSyncScheduler send it. */
@RunWith(RobolectricTestRunner.class)
public class OrderListRequest2Test {
    private static final String ORDER = "{0D000000-0000-4000-8000-000000000001}";

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Test
    public void aWaiterSeesHisOwnOrdersAndRight206EveryWaitersOrders() throws Exception {
        StandIn.connect();
        TabletScreens.loadCatalog();
        // connect logged IVANOV in with rights 2, 222 and 226 only, and he owns no seeded order,
        // so nothing is returned.
        assertEquals(0, new OrderSyncer(StandIn.IVANOV).loadOrders().size());
        TabletScreens.loginAs(TabletScreens.PETROVA, "2222", "2");
        List<Order> own = new OrderSyncer(TabletScreens.PETROVA).loadOrders();
        // PETROVA owns the single seeded order, on Стол 2.
        assertEquals(1, own.size());
        assertEquals("Стол 2", own.get(0).getObjectName());
        TabletScreens.loginAs(StandIn.IVANOV, "1111", "2", "206");
        // The same IVANOV, now with right 206, gets the one order owned by PETROVA.
        assertEquals(1, new OrderSyncer(StandIn.IVANOV).loadOrders().size());
    }

    @Test
    public void theFastUpdateAsksOnlyForOrdersChangedSinceTheLastOne() throws Exception {
        Selector connection = StandIn.connect();
        TabletScreens.loginAs(TabletScreens.PETROVA, "2222", "2", "206");
        new OrderSyncer(TabletScreens.PETROVA).loadOrders();
        // Read from the local database after loadOrders stored the orders, so it is the stamp of
        // the newest order received.
        String stamp = RestaurantDao.create(DatabaseHelper.getInstance()).getLastOrderTimeStamp();

        // Nothing has changed on the server since that stamp, so the list comes back empty.
        assertEquals(0, ((List) new OrderListRequest2(connection, TabletScreens.PETROVA, stamp).execute()).size());
        // the order changes on the server (its sums are recalculated)
        new UnlockOrderTask(App.getInstance(), connection, Collections.singletonList(Command.createRecalc(ORDER)),
                ORDER, "2222").run();
        // After the recalculation the order has changed since the stamp, so exactly that one order
        // comes back.
        assertEquals(1, ((List) new OrderListRequest2(connection, TabletScreens.PETROVA, stamp).execute()).size());
    }
}
