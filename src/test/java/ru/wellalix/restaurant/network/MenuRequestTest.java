package ru.wellalix.restaurant.network;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.wellalix.restaurant.model.AreaObject;
import ru.wellalix.restaurant.model.Menu2;
import ru.wellalix.restaurant.model.ModGroup2;
import ru.wellalix.restaurant.model.Product;
import ru.wellalix.restaurant.model.User;

/** The catalogue load of a full update (LoadDataTask, InitTask, UpdateScheduler): MenuRequest. */
@RunWith(RobolectricTestRunner.class)
public class MenuRequestTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    @Test
    public void theWholeCatalogueArrives() throws Exception {
        // execute returns Object, so the result is cast to SyncResult; the flag is passed in a
        // fresh, unset state.
        SyncResult result = (SyncResult) new MenuRequest(StandIn.connect(), new AtomicBoolean()).execute();

        List<String> menus = new ArrayList<>();
        for (Menu2 menu : (List<Menu2>) result.getMenus()) {
            // Each menu is reduced to "name count", so one list equality checks the menu order and
            // the size of each menu together.
            menus.add(menu.getName() + " " + menu.getItems().size());
        }
        assertEquals(Arrays.asList("Основное меню 6", "Бар 4"), menus);
        Map<String, Double> stock = new HashMap<>();
        for (Product product : (List<Product>) result.getProducts()) {
            // Keyed by title, so a second product with the same title would overwrite the first;
            // the size check of 7 therefore also means all titles are distinct.
            stock.put(product.getTitle(), product.getWeight());
        }
        assertEquals(7, stock.size());
        assertEquals(2.0, stock.get("Лимонад"), 0);
        // Delta 0 demands exact values: the counted lemonade carries its stock of 2.0, while this
        // dish carries -1.0 as the seed gives it.
        assertEquals(-1.0, stock.get("Борщ"), 0);
        assertEquals(7, result.getMods().size());
        List<String> groups = new ArrayList<>();
        for (ModGroup2 group : (List<ModGroup2>) result.getModGroups()) {
            groups.add(group.getName() + " " + group.getModIdList().size());
        }
        assertEquals(Arrays.asList("Прожарка 3", "Добавки к кофе 3"), groups);
        // getTables and getObjects are separate lists: three entries here against the six objects
        // compared below.
        assertEquals(3, result.getTables().size());
        assertEquals(2, result.getAreas().size());
        List<String> tables = new ArrayList<>();
        for (AreaObject table : (List<AreaObject>) result.getObjects()) {
            tables.add(table.getName() + " " + table.getAreaName() + " " + table.getSeats());
        }
        // only active tables are asked for: not "Стол 7 (ремонт)"
        assertEquals(Arrays.asList("Стол 1 Основной зал 4", "Стол 2 Основной зал 2", "Стол 3 Основной зал 6",
                "Стол 4 Основной зал 4", "Стол 5 Веранда 4", "Стол 6 Веранда 2"), tables);
        // the active users, whose names the orders and pre-checks show: not the inactive Козлов
        List<String> users = new ArrayList<>();
        for (User user : (List<User>) result.getUsers()) {
            users.add(user.getName());
        }
        assertEquals(Arrays.asList("Иванов Иван", "Петрова Анна", "Сидоров Пётр"), users);
        // image names of dishes and products, for the image load that follows
        assertEquals(Collections.singleton("chay.png"), new HashSet<>(result.getReservations()));
    }
}
