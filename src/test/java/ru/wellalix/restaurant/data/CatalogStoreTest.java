package ru.wellalix.restaurant.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.restaurant.model.Menu2;
import ru.wellalix.restaurant.model.MenuNode;
import ru.wellalix.restaurant.util.CommonUtils;
import ru.wellalix.stubs.server.ServerProcess;

/** Issue 4: the catalogue a full load brings, stored and read back the way the screens ask for it. */
@RunWith(RobolectricTestRunner.class)
public class CatalogStoreTest {
    static final String MAIN_MENU = "{C0000000-0000-4000-8000-000000000001}";

    private RestaurantDao dao;

    @Before
    public void setUp() throws Exception {
        dao = StoreTests.freshDao();
    }

    @Test
    public void fullLoadIsStoredAndReadBack() throws Exception {
        int port = TabletScreens.freePort();
        try (ServerProcess server = ServerProcess.start(port)) {
            StoreTests.useServer(port);
            TabletScreens.loadCatalog();
        }
        assertEquals(2, dao.getMenus().size());
        List<Menu2> active = dao.getActiveMenus(TabletScreens.IVANOV);
        assertEquals(2, active.size());
        assertTrue(dao.hasMenuItems(active));
        List<MenuNode> items = dao.getMenuItems(MAIN_MENU);
        for (MenuNode n : items) System.out.println(n.getId() + " parent=[" + n.getParentId() + "] " + n.getName());
        MenuNode root = CommonUtils.buildTree(items, new MenuNode());
        System.out.println("root children " + root.getChildren().size());
    }

    @Test
    public void second() throws Exception {
        System.out.println("menus in second: " + dao.getMenus().size());
    }
}
