/*
 * Checks how RestaurantDao stores a waiter's orders. setUp loads the catalogue, logs Петрова in
 * and runs OrderSyncer.loadOrders(), which fetches her orders from StandIn and saves them; the DAO
 * is created afterwards. One test reads the order list with its total, the full order with its
 * line, and the booked seats per table. The other saves the order back twice: first with a
 * cancelled line added, then as closed.
 */
package ru.wellalix.restaurant.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.restaurant.model.AreaObject2;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Order;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.model.OrderStatus;
import ru.wellalix.restaurant.model.OrderStatus2;
import ru.wellalix.restaurant.network.OrderFetchRequest;
import ru.wellalix.restaurant.network.StandIn;
import ru.wellalix.restaurant.orders.OrderSyncer;

/** The orders of a waiter saved with their items, listed with totals and read back. */
@RunWith(RobolectricTestRunner.class)
public class OrderStoreTest {
    private static final String ORDER = "{0D000000-0000-4000-8000-000000000001}";

    private RestaurantDao dao;

    @BeforeClass
    public static void startServer() throws Exception {
        // the Солянка line was printed at its count of 2
        StandIn.start("InitCount=\"\"", "InitCount=\"2\"");
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    /** Петрова's order list as OrderSyncer loads and stores it, over the loaded catalogue. */
    @Before
    public void setUp() throws Exception {
        StandIn.connect();
        TabletScreens.loadCatalog();
        TabletScreens.loginAs(TabletScreens.PETROVA, "2222", "2");
        new OrderSyncer(TabletScreens.PETROVA).loadOrders();
        // The DAO is created after loadOrders, so it reads what the syncer stored.
        dao = RestaurantDao.create(DatabaseHelper.getInstance());
    }

    @Test
    public void ordersAreSavedListedWithTotalsAndReadBackWithTheirItems() {
        List<Order> orders = dao.getOrders();
        assertEquals(1, orders.size());
        Order listed = orders.get(0);
        // 560.0 is the Солянка line alone: two at 280.0, the price the catalogue gives Солянка.
        assertEquals("1 Стол 2 Основной зал 560.0", listed.getNumber() + " " + listed.getObjectName() + " "
                + listed.getAreaName() + " " + listed.getTotal());

        Order2 order = dao.getOrder(ORDER);
        assertEquals(2, order.getSeats());
        assertEquals(1, order.getItemsList().size());
        NamedOrderItem line = order.getItemsList().get(0);
        assertEquals("Солянка 2.0 560.0", line.getProductName() + " " + line.getCount() + " " + line.getTotalSum());
        // getUnitSum() is pinned at 2.0, which differs from the 280.0 unit price that the line
        // total implies.
        assertEquals(2.0, line.getUnitSum(), 0);

        // The first area's first two tables in stored order. Стол 2, where the order sits, counts
        // 1 booked seat; Стол 1 counts 0.
        AreaObject2 table1 = dao.getAreasWithBookedSeats().get(0).getObjects().get(0);
        AreaObject2 table2 = dao.getAreasWithBookedSeats().get(0).getObjects().get(1);
        assertEquals("Стол 1 0, Стол 2 1", table1.getName() + " " + table1.getBookedSeats() + ", "
                + table2.getName() + " " + table2.getBookedSeats());
    }

    @Test
    public void aCancelledLineStaysOutOfTheTotalAndAClosedOrderLeavesTheList() throws Exception {
        // the order as the server sends it back after a change, with a line the waiter cancelled
        Order2 order = (Order2) new OrderFetchRequest(App.getInstance().getServerConnection(), ORDER).execute();
        // A line built by hand with price and total 250 and the CANCELED status code.
        NamedOrderItem cancelled = new NamedOrderItem();
        cancelled.setId("{0D100000-0000-4000-8000-000000000002}");
        cancelled.setOrderId(ORDER);
        cancelled.setParentId("");
        cancelled.setProdId("{D0000000-0000-4000-8000-000000000001}");
        cancelled.setCount(1);
        cancelled.setPrice(250);
        cancelled.setTotalSum(250);
        cancelled.setStatus(OrderStatus.CANCELED.getCode());
        order.getItemsList().add(cancelled);

        dao.saveOrder(order);
        // Both lines are stored, yet the list total and the summary stay at 560.0, so neither sum
        // includes the cancelled 250.
        assertEquals(2, dao.getOrder(ORDER).getItemsList().size());
        assertEquals(560.0, dao.getOrders().get(0).getTotal(), 0);
        assertEquals(560.0, dao.getOrderSummary(ORDER).getTotal(), 0);

        // The same order saved as CLOSED leaves the list empty, and getOrder then returns null.
        order.setStatus(OrderStatus2.CLOSED);
        dao.saveOrder(order);
        assertEquals(0, dao.getOrders().size());
        assertNull(dao.getOrder(ORDER));
    }
}
