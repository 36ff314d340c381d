/*
 * Runs SyncService under Robolectric against the server StandIn starts, logged in as a waiter, and
 * records the sync's posted events as strings in the same way as CatalogUpdateTest. The first test
 * loads the waiter's orders through SyncEventPoster. It then changes an order on the server and
 * expects the periodic update to post that order and save the new seat count. The second test
 * starts the periodic data and order updates, waits for their first round in the server log, stops
 * both, and checks that the server logs nothing more.
 */
package ru.wellalix.restart.waiter.sync;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import ru.wellalix.restart.waiter.sync.event.Action;
import ru.wellalix.restart.waiter.sync.event.ActionTarget;
import ru.wellalix.restart.waiter.sync.event.ActionType;
import ru.wellalix.restart.waiter.sync.event.EntityEvent;
import ru.wellalix.restart.waiter.sync.event.ErrorEvent;
import ru.wellalix.restart.waiter.sync.event.FullUpdateEvent;
import ru.wellalix.restart.waiter.ui.phone.orders.PhoneScreens;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.network.StandIn;

/**
 * SyncService's order scheduler (OrderSyncScheduler) for the logged-in waiter (Петрова), asked for
 * with the ORDER Actions the phone screens post (SyncEventPoster, Action), and the stop Actions of
 * both schedulers. The interrupt is CatalogUpdateTest's; the loaded list on the screen OrdersActivityTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    /**
     * SQLite expression that sets a time stamp to the server's current local time at the moment of
     * the update.
     */
    private static final String NOW = "strftime('%Y.%m.%d %H:%M:%f', 'now', 'localtime')";
    private ServiceController<SyncService> sync;
    /** What the sync posted, in order, as the orders screens receive it. */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    @Subscribe(sticky = true)
    public void onUpdate(FullUpdateEvent event) {
        events.add(event.getUpdateType() + " " + event.getState());
    }

    @Subscribe(sticky = true)
    public void onError(ErrorEvent event) {
        events.add(event.getUpdateType() + " error: " + event.getErrorCause());
    }

    @Subscribe
    public void onEntity(EntityEvent event) {
        events.add(event.getEntityType() + " " + event.getEntityId());
    }

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.connect();
        // The login comes before the service starts, so the order scheduler runs for this waiter.
        TabletScreens.loginAs(TabletScreens.PETROVA, "2222", "2", "206", "222", "226");
        // Sticky events from earlier tests are cleared, so they are not replayed into the list on
        // register.
        EventBus.getDefault().removeAllStickyEvents();
        sync = PhoneScreens.startSync();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        sync.destroy();
    }

    private void await(String event) throws InterruptedException {
        TabletScreens.waitFor(() -> events.contains(event));
    }

    @Test
    public void orderListLoadsForTheWaiterAndPeriodicUpdatesBringChangedOrders() throws Exception {
        SyncEventPoster.startFullUpdate();
        await("ORDER FINISHED");
        assertEquals(Arrays.asList("ORDER STARTED", "ORDER FINISHED"), events);
        RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
        // The seed gives the order 2 seats before the server-side change.
        assertEquals(2, dao.getOrder(PhoneScreens.ORDER).getSeats());

        // three more guests sit down at table 2
        StandIn.update("update tb_Order set Seats = 5, ObjTS = " + NOW + " where ObjID = '" + PhoneScreens.ORDER + "'");
        SyncEventPoster.startDataUpdates();
        // The changed order arrives as an entity event "ORDER id" before its new seat count is
        // checked.
        await("ORDER " + PhoneScreens.ORDER);
        assertEquals(5, dao.getOrder(PhoneScreens.ORDER).getSeats());
    }

    @Test
    public void loggingOutStopsThePeriodicUpdatesOfDataAndOrders() throws Exception {
        AppPreferences.getInstance().setUpdatePeriod(15); // the shortest period the settings allow
        SyncEvents.fullUpdate();
        await("DATA FINISHED");
        // Marks the log's length so the waits below look only at lines written after it.
        int mark = StandIn.log().length();
        SyncEvents.startDataUpdates();
        SyncEventPoster.startDataUpdates();
        // the first round runs at once: the fast update, the news date check, the orders
        TabletScreens.waitFor(() -> StandIn.log().substring(mark).contains("[Query settings]")
                && StandIn.log().substring(mark).contains("[Object Order]"));

        // LoginPresenter.initialize and OrdersActivity.finish
        SyncEvents.stopDataUpdates();
        EventBus.getDefault().post(new Action(ActionTarget.ORDER, ActionType.STOP_DATA_UPDATES));
        // A second mark, taken after both stops; anything logged past it would come from a round
        // still scheduled.
        int stopped = StandIn.log().length();
        Thread.sleep(16000); // past the next round
        // An empty tail shows that neither scheduler ran a round during the wait.
        assertEquals("", StandIn.log().substring(stopped));
    }
}
