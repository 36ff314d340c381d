/*
 * Runs SyncService under Robolectric against the server that StandIn starts, drives the catalogue
 * jobs through SyncEvents, and records what the service posts on the EventBus as strings in
 * events. The three subscribers turn state, error and entity events into "TYPE STATE", "TYPE
 * error: cause" and "TYPE id", which await and count match against. menuLoads counts menu answers
 * in the server log, which tells a real catalogue load from a skipped one. The server runs once
 * for the class. Before each test the code reconnects, clears sticky events, starts the service
 * and then registers; after it, the test unregisters and destroys the service.
 */
package ru.wellalix.restart.waiter.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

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

import ru.wellalix.restart.waiter.sync.event.ActionTarget;
import ru.wellalix.restart.waiter.sync.event.EntityEvent;
import ru.wellalix.restart.waiter.sync.event.EntityType;
import ru.wellalix.restart.waiter.sync.event.ErrorEvent;
import ru.wellalix.restart.waiter.sync.event.FullUpdateEvent;
import ru.wellalix.restart.waiter.ui.phone.orders.PhoneScreens;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.k.parsers.SettingsParser;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.k.settings.SettingKey;
import ru.wellalix.restaurant.network.ReserveRequest;
import ru.wellalix.restaurant.network.StandIn;
import ru.wellalix.restaurant.sync.ChangesDao;

/**
 * The catalogue jobs of SyncService's data scheduler (UpdateScheduler), asked for with the DATA
 * Actions the screens post (SyncEvents) and followed as the screens follow them: the full load
 * (SettingsParser, MenuRequest, RolesParser, RightsParser, ChangeStampsParser), the periodic check of
 * the server's last-news date, and the periodic fast update (MultiQueryRequest from the saved stamps).
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogUpdateTest {
    private static final String LEMONADE = "{D0000000-0000-4000-8000-000000000007}";
    private static final String LEMONADE_ITEM = "{C1000000-0000-4000-8000-000000000014}";
    /**
     * SQLite expression, run by the server's database at update time, giving the current local
     * time with milliseconds; stamps and dates set with it move to the moment of the update.
     */
    private static final String NOW = "strftime('%Y.%m.%d %H:%M:%f', 'now', 'localtime')";
    private Selector connection;
    private ServiceController<SyncService> sync;
    /** What the sync posted, in order, as AuthPresenter (sticky) and MenuNavigator receive it. */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    /**
     * Sticky, so a state the service posted before register is still delivered; setUp clears old
     * sticky events first so earlier tests' states are not replayed.
     */
    @Subscribe(sticky = true)
    public void onUpdate(FullUpdateEvent event) {
        events.add(event.getUpdateType() + " " + event.getState());
    }

    @Subscribe(sticky = true)
    public void onError(ErrorEvent event) {
        events.add(event.getUpdateType() + " error: " + event.getErrorCause());
    }

    /**
     * Not sticky: entity events reach the list only while the test is registered.
     */
    @Subscribe
    public void onEntity(EntityEvent event) {
        events.add(event.getEntityType() + " " + event.getEntityId());
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the server with the EnCoursing setting given as 0 and as 1; the forced update
        // test expects isServerCourseEnabled to be true afterwards.
        StandIn.start("Key=\"EnCoursing\" Value=\"0\"", "Key=\"EnCoursing\" Value=\"1\"");
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Before
    public void setUp() throws Exception {
        // The connection is kept for reading the server's settings and sending a reservation
        // directly.
        connection = StandIn.connect();
        EventBus.getDefault().removeAllStickyEvents();
        sync = PhoneScreens.startSync();
        // Registering after the service starts still catches its first state, because the state
        // events are sticky.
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

    private int count(String event) {
        // Counts over a copy, so frequency does not walk the synchronized list while another
        // thread adds to it.
        return Collections.frequency(new ArrayList<>(events), event);
    }

    private static Map<EntityType, Long> stamps() {
        // Reads the change stamp stored for each entity type from the local database.
        return new ChangesDao(DatabaseHelper.getInstance()).loadStamps();
    }

    /** How often the stand-in sent the menus (MenuRequest; the fast update asks with a Query). */
    private static int menuLoads() {
        // Counts the occurrences of "Object Menu," in the server log; a fast update asks
        // differently and does not add to it.
        return StandIn.log().split("Object Menu,").length - 1;
    }

    @Test
    public void fullUpdateLoadsOnlyANewCatalogueTheForcedOneAlwaysAndKeepsSettingsRightsAndStamps() throws Exception {
        int loads = menuLoads();
        SyncEvents.fullUpdate();
        // The first update finds a news date that differs from the stored one and loads the menus
        // once.
        await("DATA FINISHED");
        assertEquals(Arrays.asList("DATA STARTED", "DATA FINISHED"), events);
        assertEquals(loads + 1, menuLoads());

        // the server's last-news date is the stored one: nothing to load
        events.clear();
        // The same date is stored now, so this update posts STARTED and FINISHED but leaves the
        // menu count unchanged.
        SyncEvents.fullUpdate();
        await("DATA FINISHED");
        assertEquals(Arrays.asList("DATA STARTED", "DATA FINISHED"), events);
        assertEquals(loads + 1, menuLoads());

        // Rights are cleared first, so the set checked below can only have come from the forced
        // load.
        AppPreferences.getInstance().setUserRights(Collections.emptySet());
        SyncEvents.forceFullUpdate();
        // Waits on the menu count and on PhoneScreens.finished instead of the events list, which
        // already holds a FINISHED from the earlier updates.
        TabletScreens.waitFor(() -> menuLoads() == loads + 2 && PhoneScreens.finished(ActionTarget.DATA));
        // Reads LastNewsDate from the server directly to compare it with the date the app stored.
        SettingsParser settings = SettingsParser.create(connection, SettingKey.LAST_NEW_DATE);
        assertEquals(true, settings.execute());
        assertEquals(settings.getSettings().get("LastNewsDate"), AppPreferences.getInstance().getLastNewDate());
        assertTrue(AppPreferences.getInstance().isServerCourseEnabled());
        assertEquals(new HashSet<>(Arrays.asList("2", "222", "226")), AppPreferences.getInstance().getUserRights());
        // After a full load every one of these entity types has a positive stamp, which the fast
        // update later asks from.
        for (EntityType type : Arrays.asList(EntityType.MENU, EntityType.MENU_ITEM, EntityType.AREA, EntityType.AREA_OBJECT,
                EntityType.MOD, EntityType.MOD_GRP, EntityType.PROD_MOD, EntityType.PRODUCT, EntityType.USER_REF)) {
            assertTrue(type + " stamp", stamps().get(type) > 0);
        }
    }

    @Test
    public void fullUpdateWithTheServerUnreachablePostsTheErrorCause() throws Exception {
        // A free port that nothing listens on, so the update's first request cannot connect.
        TabletScreens.useServer(TabletScreens.freePort());
        SyncEvents.fullUpdate();
        // Waits for exactly two events: the start, then the error with the server-error message as
        // its cause.
        TabletScreens.waitFor(() -> events.size() == 2);
        assertEquals(Arrays.asList("DATA STARTED", "DATA error: " + App.getInstance().getString(R.string.error_server_err)), events);
    }

    @Test
    public void periodicCheckAsksForAFullUpdateWhenTheServersNewsDateChanges() throws Exception {
        newsDateChangesAfterAFullUpdate();

        // the screen's answer: the full update loads the new catalogue and keeps the new date
        int loads = menuLoads();
        SyncEvents.fullUpdate();
        // Two FINISHED events, because the helper's own full update posted the first.
        TabletScreens.waitFor(() -> count("DATA FINISHED") == 2);
        assertEquals(loads + 1, menuLoads());
        SettingsParser settings = SettingsParser.create(connection, SettingKey.LAST_NEW_DATE);
        assertEquals(true, settings.execute());
        assertEquals(settings.getSettings().get("LastNewsDate"), AppPreferences.getInstance().getLastNewDate());
    }

    /** A full update, then the server's news date changes and the periodic check asks for a full update. */
    private void newsDateChangesAfterAFullUpdate() throws Exception {
        SyncEvents.fullUpdate();
        await("DATA FINISHED");
        // Moves the server's news date to now, so it no longer matches the stored one.
        StandIn.update("update srv_Settings set Value = " + NOW + " where [Key] = 'LastNewsDate'");
        // The periodic check compares the dates and, instead of loading itself, posts
        // REQUEST_FOR_UPDATE for the screen to answer.
        SyncEvents.startDataUpdates();
        await("DATA REQUEST_FOR_UPDATE");
    }

    @Test
    public void fastUpdateSavesChangesMadeOnTheServerAndPostsTheChangedMenuItems() throws Exception {
        // Лимонад is sold at a price the waiter types
        StandIn.update("update tb_Product set FreePrice = 1 where ObjID = '" + LEMONADE + "'");
        SyncEvents.fullUpdate();
        await("DATA FINISHED");
        RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
        assertTrue(dao.getProduct(LEMONADE).isPrintable());
        // The stock is read as the product's weight; the reservation below takes one unit of it.
        double stock = dao.getProduct(LEMONADE).getWeight();
        long stamp = stamps().get(EntityType.PRODUCT);

        // another waiter takes one Лимонад for his order, and the bar puts it on the stop list
        new ReserveRequest(connection, "{0D000000-0000-4000-8000-0000000000F1}",
                Collections.singletonList(Pair.create(LEMONADE, -1d))).execute();
        // Stops the menu item and moves its link stamp to now, so the fast update, asking from the
        // saved stamps, picks it up.
        StandIn.update("update tb_MenuItem set Stopped = 1 where ID = '" + LEMONADE_ITEM + "'",
                "update srv_LinkChanges set Stamp = " + NOW + " where ID = '" + LEMONADE_ITEM + "'");
        SyncEvents.startDataUpdates();

        // The fast update posts an entity event for each changed menu item it saves.
        await("MENU_ITEM " + LEMONADE_ITEM);
        assertTrue(dao.getMenuItem(LEMONADE_ITEM).isStopped());
        // The local stock follows the server: one unit less than before the reservation.
        TabletScreens.waitFor(() -> dao.getProduct(LEMONADE).getWeight() == stock - 1);
        // The product stamp moves past the saved one, so the next fast update asks only for later
        // changes.
        TabletScreens.waitFor(() -> stamps().get(EntityType.PRODUCT) > stamp);
        assertTrue(dao.getProduct(LEMONADE).isPrintable());
    }

    @Test
    public void interruptDropsTheLoadWaitingBehindTheRunningOne() throws Exception {
        int loads = menuLoads();
        SyncEvents.fullUpdate();
        await("DATA STARTED");
        // a forced reload asked for meanwhile, and the settings opened (LaunchActivity, AuthPresenter)
        SyncEvents.forceFullUpdate();
        // The interrupt drops the forced load queued behind the running update; the running one
        // still finishes.
        SyncEvents.interruptDataLoading();
        // back from the settings
        SyncEvents.fullUpdate();
        TabletScreens.waitFor(() -> count("DATA FINISHED") == 2);
        assertEquals(Arrays.asList("DATA STARTED", "DATA FINISHED", "DATA STARTED", "DATA FINISHED"), events);
        assertEquals(loads + 1, menuLoads());
    }

    @Test
    public void interruptStillDropsTheQueuedLoadAfterTheCheckAskedForAFullUpdate() throws Exception {
        newsDateChangesAfterAFullUpdate();

        int loads = menuLoads();
        SyncEvents.fullUpdate();
        // Waits for the second STARTED, because the helper's full update posted the first.
        TabletScreens.waitFor(() -> count("DATA STARTED") == 2);
        // as in interruptDropsTheLoadWaitingBehindTheRunningOne, now with the update asked for
        SyncEvents.forceFullUpdate();
        SyncEvents.interruptDataLoading();
        SyncEvents.fullUpdate();
        // Three FINISHED events: the helper's update, the running one and the one after the
        // interrupt; only one of them loads the menus.
        TabletScreens.waitFor(() -> count("DATA FINISHED") == 3);
        assertEquals(loads + 1, menuLoads());
    }
}
