package ru.wellalix.restaurant.data;

import android.os.SystemClock;

import java.lang.reflect.Field;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.TabletScreens;

/** Shared setup of the local store tests. */
final class StoreTests {
    private StoreTests() {
    }

    /**
     * The store on an empty database of this test's app. DatabaseHelper and AppPreferences keep one
     * instance per process, and Robolectric runs the tests of a JVM in one class loader, so the
     * previous test's instances (bound to its app and data directory) are dropped first.
     */
    static RestaurantDao freshDao() throws Exception {
        Field helper = DatabaseHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((DatabaseHelper) helper.get(null)).close();
            helper.set(null, null);
        }
        Field preferences = AppPreferences.class.getDeclaredField("instance");
        preferences.setAccessible(true);
        preferences.set(null, null);
        // getActiveMenus and MessageRequest take "today" from Time.setToNow, which follows
        // Robolectric's clock, and "now" from System.currentTimeMillis, which is real: line them up.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        return RestaurantDao.create(DatabaseHelper.getInstance());
    }

    /** The stand-in's address typed into the settings; the app's connection is rebuilt from them. */
    static void useServer(int port) {
        TabletScreens.useServer(port);
        // App listens for the address on the settings it started with, which were the dropped ones.
        App.getInstance().initServerConnection();
    }
}
