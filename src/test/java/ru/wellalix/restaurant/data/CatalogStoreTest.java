/*
 * Stores the catalogue that StandIn serves through RestaurantDao, then reads it back with the same
 * DAO queries the screens use. The catalogue comes from a full load fetched with MenuRequest and
 * saved by replaceCatalog, its images are fetched in batches and saved, and fast-update answers
 * are parsed by MultiQueryRequest and saved one table at a time. StandIn is started once per class
 * and connected before each test, and each test gets a new DAO over DatabaseHelper's shared
 * instance. Tests that need a stored catalogue but don't check the load itself call
 * TabletScreens.loadCatalog() first. names() and areas() flatten the results into strings, so a
 * whole list is checked in one assertEquals.
 */
package ru.wellalix.restaurant.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.restaurant.k.parsers.MultiQueryBuilder;
import ru.wellalix.restaurant.k.parsers.MultiQueryRequest;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.model.Area;
import ru.wellalix.restaurant.model.Category;
import ru.wellalix.restaurant.model.Image;
import ru.wellalix.restaurant.model.Menu2;
import ru.wellalix.restaurant.model.MenuItem2;
import ru.wellalix.restaurant.model.MenuNode;
import ru.wellalix.restaurant.model.ModGroup;
import ru.wellalix.restaurant.model.ProdMod;
import ru.wellalix.restaurant.model.SyncParams;
import ru.wellalix.restaurant.network.ImageUnloadRequest;
import ru.wellalix.restaurant.network.MenuRequest;
import ru.wellalix.restaurant.network.StandIn;
import ru.wellalix.restaurant.network.SyncResult;
import ru.wellalix.restaurant.util.CommonUtils;

/** The catalogue of a full load (and its images) stored, read back as the screens ask, and updated. */
@RunWith(RobolectricTestRunner.class)
public class CatalogStoreTest {
    /**
     * Ids as the served catalogue carries them: MAIN_MENU and BAR key menus (BAR is the menu ID in
     * bar()), while STEAK and COFFEE key products.
     */
    private static final String MAIN_MENU = "{C0000000-0000-4000-8000-000000000001}";
    private static final String BAR = "{C0000000-0000-4000-8000-000000000002}";
    private static final String STEAK = "{D0000000-0000-4000-8000-000000000003}";
    private static final String COFFEE = "{D0000000-0000-4000-8000-000000000006}";

    /**
     * Built again in each setUp over the shared DatabaseHelper instance, so no test reuses
     * another's DAO object.
     */
    private RestaurantDao dao;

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
        dao = RestaurantDao.create(DatabaseHelper.getInstance());
    }

    @Test
    public void aFullLoadIsStoredAndReadBackAsTheScreensAskForIt() throws Exception {
        // A new AtomicBoolean starts false, so nothing cancels the store; the cancelled-load test
        // passes true instead.
        SyncResult catalogue = (SyncResult) new MenuRequest(App.getInstance().getServerConnection(), new AtomicBoolean()).execute();
        dao.replaceCatalog(catalogue, new AtomicBoolean());

        List<Menu2> active = dao.getActiveMenus(StandIn.IVANOV);
        assertEquals(Arrays.asList("Основное меню", "Бар"), names(active));
        assertTrue(dao.hasMenuItems(active));
        // buildTree turns the main menu's flat rows into group nodes holding their dishes. The
        // loops read each group from getChildren() and each dish's name and price from getItems(),
        // giving one string per group in stored order.
        MenuNode root = CommonUtils.buildTree(dao.getMenuItems(MAIN_MENU), new MenuNode());
        List<String> groups = new ArrayList<>();
        for (MenuNode group : (List<MenuNode>) root.getChildren()) {
            List<String> dishes = new ArrayList<>();
            for (MenuNode dish : (List<MenuNode>) group.getItems()) {
                dishes.add(dish.getName() + " " + dish.getPrice());
            }
            groups.add(group.getName() + ": " + dishes);
        }
        assertEquals(Arrays.asList("Супы: [Борщ 250.0, Солянка 280.0]", "Горячее: [Стейк рибай 890.0, Картофель фри 150.0]"), groups);
        assertEquals("Стейк рибай", dao.getProduct(STEAK).getTitle());
        assertTrue(dao.hasProdMods(STEAK));
        // Both modifier queries take the steak's ancestor ids and must agree: one group named
        // Прожарка with three modifiers, counted through getModsList() in one and getMods() in the
        // other.
        List<ModGroup> modGroups = dao.getModGroupsWithMods(dao.getAncestorIds(STEAK));
        assertEquals(1, modGroups.size());
        assertEquals("Прожарка", modGroups.get(0).getName());
        assertEquals(3, modGroups.get(0).getModsList().size());
        assertEquals(3, dao.getModGroupsForProducts(dao.getAncestorIds(STEAK)).get(0).getMods().size());
        // areas() prints each area with its number of objects, so "Основной зал 4" means four
        // objects in that area.
        assertEquals(Arrays.asList("Основной зал 4", "Веранда 2"), areas(dao.getAreasWithObjects()));
        assertEquals("Иванов Иван", dao.getNameById(StandIn.IVANOV));
    }

    @Test
    public void theLoadsImagesAreStoredAndFoundByName() throws Exception {
        Selector connection = App.getInstance().getServerConnection();
        SyncResult catalogue = (SyncResult) new MenuRequest(connection, new AtomicBoolean()).execute();
        // syncImages takes the image names the load lists and returns the images to fetch.
        // createBatches, given 20, yields ImageUnloadRequests that run one after another, and each
        // answer is saved as soon as it arrives.
        List<Image> wanted = dao.syncImages(catalogue.getReservations(), new AtomicBoolean());
        for (Iterator batches = ImageUnloadRequest.createBatches(App.getInstance(), connection, wanted, 20); batches.hasNext(); ) {
            dao.saveImages((List<Image>) ((ImageUnloadRequest) batches.next()).execute(), new AtomicBoolean());
        }

        Map<String, Image> found = new HashMap<>();
        // A second syncImages with just two names returns their stored rows, keyed here by name;
        // the chay row carries the id and a non-empty timestamp that the batch saved.
        for (Image image : dao.syncImages(Arrays.asList("chay.png", "borsch.png"), new AtomicBoolean())) {
            found.put(image.getName(), image);
        }
        assertEquals("{1A000000-0000-4000-8000-000000000001}", found.get("chay.png").getId());
        assertFalse(found.get("chay.png").getTimeStamp().isEmpty());
        assertTrue(found.containsKey("borsch.png"));
        // a name the catalogue no longer lists is dropped
        assertEquals(1, dao.syncImages(Collections.singletonList("borsch.png"), new AtomicBoolean()).size());
    }

    @Test
    public void aCancelledLoadKeepsTheStoredCatalogue() throws Exception {
        // The full load is stored first, so the cancelled replace has something it must keep.
        TabletScreens.loadCatalog();

        // An empty SyncResult whose cancel flag is already true must leave both stored menus as
        // they were, so a replace cancelled from the start may not clear the tables.
        dao.replaceCatalog(new SyncResult(), new AtomicBoolean(true));

        assertEquals(2, dao.getMenus().size());
    }

    @Test
    public void aFastUpdateReplacesTheRowsItBrings() throws Exception {
        TabletScreens.loadCatalog();
        // Three queries in one fast-update answer: the Борщ item with price 300 and Stopped=1, the
        // Веранда area with ObjActive=0, and a single ProdMod row that links COFFEE to a modifier
        // group.
        MultiQueryRequest update = fastUpdate("<Query name=\"MenuItem\"><Item ID=\"{C1000000-0000-4000-8000-000000000002}\""
                + " LinkID=\"" + MAIN_MENU + "\" IsGroup=\"0\" Name=\"Борщ\" ParentID=\"{C1000000-0000-4000-8000-000000000001}\""
                + " Image=\"\" Pos=\"1\" Price=\"300\" Stopped=\"1\" ProdID=\"{D0000000-0000-4000-8000-000000000001}\" Use=\"1\""
                + " FastCode=\"101\" Stamp=\"2030.01.01 00:00:00.000\"/></Query>"
                + "<Query name=\"Area\"><Item ID=\"{F0000000-0000-4000-8000-000000000002}\" ObjActive=\"0\" Name=\"Веранда\""
                + " Pos=\"2\" Stamp=\"2030.01.01 00:00:00.000\"/></Query>"
                + "<Query name=\"ProdMod\"><Item ProdID=\"" + COFFEE + "\" ModID=\"\" ModGrpID=\"{E0000000-0000-4000-8000-000000000002}\"/></Query>");

        // as UpdateScheduler's fast update saves them
        dao.saveMenuItems(update.getResults(MenuItem2.class));
        // The Area query parses to SyncParams rows, which saveAreas takes.
        dao.saveAreas(update.getResults(SyncParams.class));
        dao.saveProdMods(update.getResults(ProdMod.class));

        List<MenuNode> items = dao.getMenuItems(MAIN_MENU);
        // Still six rows (the two groups and four dishes counted above), so the Борщ row was
        // replaced in place and not added.
        assertEquals(6, items.size());
        MenuNode borsch = dao.getMenuItem("{C1000000-0000-4000-8000-000000000002}");
        assertEquals(300.0, borsch.getPrice(), 0);
        assertTrue(borsch.isStopped());
        // a deactivated area leaves the table plan; ProdMod comes whole, so the steak lost its group
        assertEquals(Collections.singletonList("Основной зал 4"), areas(dao.getAreasWithObjects()));
        assertFalse(dao.hasProdMods(STEAK));
        assertTrue(dao.hasProdMods(COFFEE));
    }

    @Test
    public void aMenuIsShownOnlyToItsUsersOnItsDaysAndDates() throws Exception {
        TabletScreens.loadCatalog();
        // One UserRef row links Петрова to MAIN_MENU. From then on Иванов sees only Бар, while
        // Петрова sees both menus.
        dao.saveUserRefs(fastUpdate("<Query name=\"UserRef\"><Item UserID=\"" + TabletScreens.PETROVA + "\" RefID=\""
                + MAIN_MENU + "\" RefType=\"1\"/></Query>").getResults(Category.class));
        assertEquals(Collections.singletonList("Бар"), names(dao.getActiveMenus(StandIn.IVANOV)));
        assertEquals(Arrays.asList("Основное меню", "Бар"), names(dao.getActiveMenus(TabletScreens.PETROVA)));

        // Yesterday in the feed's yyyy.MM.dd form, where 24 * 3600 * 1000L is one day in
        // milliseconds (86,400,000), computed as a long. A Бар whose DTEnd is yesterday at
        // midnight has ended, so Петрова keeps only the main menu.
        String yesterday = new SimpleDateFormat("yyyy.MM.dd").format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        dao.saveMenus(fastUpdate(bar(yesterday + " 00:00:00", "1111111")).getResults(Menu2.class));
        assertEquals(Collections.singletonList("Основное меню"), names(dao.getActiveMenus(TabletScreens.PETROVA)));

        // 127 keeps the seven low bits and clears those of currentDayCode(). For a code of 1 this
        // gives 126, written "1111110". toBinaryString drops leading zeros, so the string can be
        // shorter than seven characters.
        String notToday = Integer.toBinaryString(127 & ~CommonUtils.currentDayCode());
        dao.saveMenus(fastUpdate(bar("", notToday)).getResults(Menu2.class));
        assertEquals(Collections.singletonList("Основное меню"), names(dao.getActiveMenus(TabletScreens.PETROVA)));
    }

    /** The answer of a fast update's queries, read by the fast update's own parsers. */
    private static MultiQueryRequest fastUpdate(String queries) throws Exception {
        // The request is built over the app's connection but never executed. parseResponse is fed
        // the queries wrapped in a Response element, so getResults returns them as if the server
        // had sent them.
        MultiQueryRequest request = new MultiQueryBuilder(App.getInstance().getServerConnection()).build();
        request.parseResponse("<Response>" + queries + "</Response>");
        return request;
    }

    /**
     * Menu row for Бар: DTBegin is fixed, and DTEnd and WeekUse come from the caller. The weekday
     * case passes an empty dtEnd so that the end date is not what hides the menu.
     */
    private static String bar(String dtEnd, String weekUse) {
        return "<Query name=\"Menu\"><Item ID=\"" + BAR + "\" ObjActive=\"1\" Name=\"Бар\" DTBegin=\"2000.01.01 00:00:00\""
                + " DTEnd=\"" + dtEnd + "\" WeekUse=\"" + weekUse + "\" Stamp=\"2030.01.01 00:00:00.000\"/></Query>";
    }

    /**
     * Menu names in the order the DAO returned them, so the assertions also check ordering.
     */
    private static List<String> names(List<Menu2> menus) {
        List<String> names = new ArrayList<>();
        for (Menu2 menu : menus) {
            names.add(menu.getName());
        }
        return names;
    }

    /**
     * One "name count" string per area, with the count taken from getObjects().
     */
    private static List<String> areas(List<Area> areas) {
        List<String> names = new ArrayList<>();
        for (Area area : areas) {
            names.add(area.getName() + " " + area.getObjects().size());
        }
        return names;
    }
}
