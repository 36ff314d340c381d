package ru.wellalix.restaurant.background;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.k.parsers.SettingsParser;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.k.settings.SettingKey;
import ru.wellalix.restaurant.network.StandIn;

/** The tablet's data-update service (UpdateDataService, ScheduledUpdateTask, RefreshListener, LoadDataTask). */
@RunWith(RobolectricTestRunner.class)
public class UpdateDataServiceTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        StandIn.stop();
    }

    /**
     * Returns false while the file is missing or unreadable, so waitFor keeps polling; in the PNG
     * signature, bytes 1 to 3 are the ASCII letters PNG.
     */
    private static boolean isPng(File file) {
        try {
            byte[] data = Files.readAllBytes(file.toPath());
            return data.length > 4 && new String(data, 1, 3, "US-ASCII").equals("PNG");
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void newerDataOnTheServerReloadsTheCatalogueAndImages() throws Exception {
        Selector connection = StandIn.connect();
        // A date this early makes the stored date differ from the server's, so the service has
        // newer data to load.
        AppPreferences.getInstance().setLastNewDate("2000.01.01 00:00:00.000");
        SettingsParser server = SettingsParser.create(connection, SettingKey.LAST_NEW_DATE);
        server.execute();
        // The server's date is read before the service runs, so the wait below compares against a
        // fixed value.
        String serverDate = (String) server.getSettings().get(SettingKey.LAST_NEW_DATE.getValue());

        // NewOrdersListActivity starts it; its first check runs at once
        Robolectric.buildService(UpdateDataService.class).create().startCommand(0, 1);
        TabletScreens.waitFor(() -> serverDate.equals(AppPreferences.getInstance().getLastNewDate()));
        assertEquals(2, RestaurantDao.create(DatabaseHelper.getInstance()).getMenus().size());
        File image = new File(new File(App.getInstance().getExternalFilesDir(null), "images"), "chay.png");
        // The image is waited on separately from the date, so the test does not assume the image
        // is written before the date is stored.
        TabletScreens.waitFor(() -> isPng(image));
    }
}
