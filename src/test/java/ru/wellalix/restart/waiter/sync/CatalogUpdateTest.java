package ru.wellalix.restart.waiter.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.wellalix.restart.waiter.sync.event.ActionTarget;
import ru.wellalix.restart.waiter.sync.event.EntityType;
import ru.wellalix.restart.waiter.ui.phone.orders.PhoneScreens;
import ru.wellalix.restaurant.AppPreferences;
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
 * The catalogue updates of UpdateScheduler: the full one (SettingsParser, MenuRequest, RolesParser,
 * RightsParser, ChangeStampsParser) and the fast one (MultiQueryRequest from the saved stamps).
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogUpdateTest {
    private static final String LEMONADE = "{D0000000-0000-4000-8000-000000000007}";
    private Selector connection;
    private UpdateScheduler scheduler;

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start("Key=\"EnCoursing\" Value=\"0\"", "Key=\"EnCoursing\" Value=\"1\"");
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Before
    public void setUp() throws Exception {
        connection = StandIn.connect();
        EventBus.getDefault().removeAllStickyEvents();
        scheduler = new UpdateScheduler();
        scheduler.processTask(new UpdateTask(UpdateType.FORCE_FULL_UPDATE));
    }

    private static Map<EntityType, Long> stamps() {
        return new ChangesDao(DatabaseHelper.getInstance()).loadStamps();
    }

    @Test
    public void fullUpdateKeepsTheServersSettingsRightsAndChangeStamps() throws Exception {
        AppPreferences.getInstance().setUserRights(Collections.emptySet());
        TabletScreens.waitFor(() -> PhoneScreens.finished(ActionTarget.DATA));

        SettingsParser settings = SettingsParser.create(connection, SettingKey.LAST_NEW_DATE);
        assertEquals(true, settings.execute());
        assertEquals(settings.getSettings().get("LastNewsDate"), AppPreferences.getInstance().getLastNewDate());
        assertTrue(AppPreferences.getInstance().isServerCourseEnabled());
        assertEquals(new HashSet<>(Arrays.asList("2", "222", "226")), AppPreferences.getInstance().getUserRights());
        for (EntityType type : Arrays.asList(EntityType.MENU, EntityType.MENU_ITEM, EntityType.AREA, EntityType.AREA_OBJECT,
                EntityType.MOD, EntityType.MOD_GRP, EntityType.PROD_MOD, EntityType.PRODUCT, EntityType.USER_REF)) {
            assertTrue(type + " stamp", stamps().get(type) > 0);
        }
    }

    @Test
    public void fastUpdateBringsAStockChangeMadeOnTheServer() throws Exception {
        TabletScreens.waitFor(() -> PhoneScreens.finished(ActionTarget.DATA));
        RestaurantDao dao = RestaurantDao.create(DatabaseHelper.getInstance());
        double stock = dao.getProduct(LEMONADE).getWeight();
        long stamp = stamps().get(EntityType.PRODUCT);

        // another waiter takes one Лимонад for his order
        new ReserveRequest(connection, "{0D000000-0000-4000-8000-0000000000F1}",
                Collections.singletonList(Pair.create(LEMONADE, -1d))).execute();
        scheduler.processTask(new UpdateTask(UpdateType.FAST_UPDATE));

        TabletScreens.waitFor(() -> dao.getProduct(LEMONADE).getWeight() == stock - 1);
        TabletScreens.waitFor(() -> stamps().get(EntityType.PRODUCT) > stamp);
    }
}
