package ru.wellalix.restaurant.network;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.h.reservation.OrderEditorBuilder;
import ru.wellalix.restaurant.h.reservation.StockUpdater;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.orders.OrderCreator;
import ru.wellalix.restaurant.util.CommonUtils;

/**
 * Stock of a counted product (Лимонад, 2 in stock), reserved as the tablet order screen adds the
 * dish (OrderEditor) and given back as it takes one off (StockUpdater): ReserveRequest.
 */
@RunWith(RobolectricTestRunner.class)
public class ReserveRequestTest {
    /**
     * Menu item id of the lemonade, looked up in the local catalogue that loadCatalog fills.
     */
    private static final String LEMONADE = "{C1000000-0000-4000-8000-000000000014}";

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Test
    public void stockIsReservedRefusedWhenShortAndGivenBack() throws Exception {
        StandIn.connect();
        TabletScreens.loadCatalog();
        Order2 order = new OrderCreator(CommonUtils.newGuid(), "{F1000000-0000-4000-8000-000000000001}", true, false, 1).build();
        StandIn.Screen screen = new StandIn.Screen();
        // A new editor per add, so only the order, the screen and the server's stock carry state
        // from one add to the next.
        Runnable add = () -> new OrderEditorBuilder().withOrder(order).withView(screen).build()
                .addPosition(RestaurantDao.create(DatabaseHelper.getInstance()).getMenuItem(LEMONADE));

        add.run();
        add.run();
        add.run();
        // The expected refusal is formatted from the name, the 1.0 asked for and the 0.0 left once
        // both units in stock are reserved.
        String shortage = String.format(App.getInstance().getString(R.string.err_not_enough_product), "Лимонад", 1.0, 0.0);
        assertEquals(Arrays.asList("ok", "ok", shortage), screen.told);
        // The refused add leaves no item behind: two items for three adds.
        assertEquals(2, order.getItemsList().size());

        StockUpdater updater = new StockUpdater();
        updater.setListener(screen);
        // The updater reports to the same screen, so its outcome lands in the same told list.
        updater.applyStockChange((NamedOrderItem) order.getItemsList().get(0), 0);
        add.run();
        // Two more "ok": one from the stock change, one from the add that now finds a unit free
        // again.
        assertEquals(Arrays.asList("ok", "ok", shortage, "ok", "ok"), screen.told);
    }
}
