package ru.wellalix.restaurant.network;

import android.content.SharedPreferences;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.h.reservation.RetryableOrderView;
import ru.wellalix.restaurant.k.parsers.Query;
import ru.wellalix.restaurant.k.parsers.QueryRequest;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.stubs.server.ServerProcess;

/**
 * Shared setup of the request tests: one server stand-in per test class (seed stubs/server/seed.xml),
 * its address typed into the settings, Wi-Fi, and Иванов (1111) logged in.
 */
public final class StandIn {
    public static final String IVANOV = TabletScreens.IVANOV;
    private static ServerProcess server;
    private static int port;

    private StandIn() {
    }

    /** Starts the stand-in; pairs of texts replaced in a copy of the seed, if given. */
    public static void start(String... replace) throws IOException {
        File seed = new File("stubs/server/seed.xml");
        if (replace.length > 0) {
            String text = new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8);
            for (int i = 0; i < replace.length; i += 2) {
                text = text.replace(replace[i], replace[i + 1]);
            }
            seed = File.createTempFile("seed", ".xml");
            seed.deleteOnExit();
            Files.write(seed.toPath(), text.getBytes(StandardCharsets.UTF_8));
        }
        port = TabletScreens.freePort();
        server = ServerProcess.start(port, seed.getAbsolutePath());
    }

    public static void stop() {
        if (server != null) {
            server.close();
            server = null;
        }
    }

    /** What the stand-in printed so far: one line per request, print jobs. */
    public static String log() {
        return server.output();
    }

    /** Changes rows on the stand-in (the back office at work), as its SQL Query accepts an UPDATE. */
    public static void update(String... statements) throws Exception {
        Query[] queries = new Query[statements.length];
        for (int i = 0; i < statements.length; i++) {
            queries[i] = new Query("update" + i, statements[i]);
        }
        Object done = new QueryRequest(App.getInstance().getServerConnection(), queries) {
            @Override
            public Object parseResponse(String xml) {
                return !xml.contains("error=");
            }
        }.execute();
        if (!Boolean.TRUE.equals(done)) {
            throw new IllegalStateException("stand-in refused " + Arrays.toString(statements));
        }
    }

    /**
     * Points the app at the stand-in and returns the connection the app built from it. AppPreferences
     * and DatabaseHelper keep one instance per process and Robolectric runs all tests in one class
     * loader, so the previous test's instances (bound to its app) are dropped first, and the settings
     * listener App.onCreate registered is registered on the new settings. The fake clock is set to
     * real time: menus and messages are compared with it.
     */
    public static Selector connect() throws Exception {
        Field helper = DatabaseHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((DatabaseHelper) helper.get(null)).close();
            helper.set(null, null);
        }
        Field preferences = AppPreferences.class.getDeclaredField("instance");
        preferences.setAccessible(true);
        preferences.set(null, null);
        Field listener = App.class.getDeclaredField("preferenceListener");
        listener.setAccessible(true);
        AppPreferences.getInstance().registerPreferenceListener(
                (SharedPreferences.OnSharedPreferenceChangeListener) listener.get(App.getInstance()));
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        TabletScreens.useServer(port);
        TabletScreens.loginAs(IVANOV, "1111", "2", "222", "226");
        return App.getInstance().getServerConnection();
    }

    /** The order screen as the reservation steps see it: one guest, what it was told, in order. */
    public static final class Screen implements RetryableOrderView {
        public final List<String> told = new ArrayList<>();

        @Override
        public void onSuccess() {
            told.add("ok");
        }

        @Override
        public void showMessage(String message) {
            told.add(message);
        }

        @Override
        public void showWarning(String warning) {
            told.add(warning);
        }

        @Override
        public void showError(String error) {
            told.add(error);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public double getTotal() {
            return Double.NaN;
        }

        @Override
        public int findPosition(NamedOrderItem item) {
            return 0;
        }

        @Override
        public void refresh() {
        }
    }
}
