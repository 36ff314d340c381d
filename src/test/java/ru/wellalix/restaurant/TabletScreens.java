package ru.wellalix.restaurant;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.network.MenuRequest;
import ru.wellalix.restaurant.network.SyncResult;

/**
 * Shared setup of the tablet screen tests: the stand-in's address typed into the settings, Wi-Fi,
 * a logged-in waiter, the catalogue as a full update stores it, and waiting for background work.
 */
public final class TabletScreens {
    public static final String IVANOV = "{A0000000-0000-4000-8000-000000000001}";
    public static final String PETROVA = "{A0000000-0000-4000-8000-000000000002}";

    private TabletScreens() {
    }

    /**
     * Robolectric keeps static fields from test to test but gives each test a new App, preference
     * files and database: the singletons an earlier test made are dropped (call from @BeforeClass
     * and @After), so the next App.onCreate makes them anew.
     */
    public static void dropSingletons() throws Exception {
        if (App.getInstance() == null) {
            return;
        }
        for (Class<?> type : new Class<?>[] {AppPreferences.class, DatabaseHelper.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static void useServer(int port) {
        App.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
                .putString("service adres", "127.0.0.1:" + port).commit();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager manager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }

    /** The state LoginActivity leaves behind for this waiter. */
    public static void loginAs(String userId, String password, String... rights) {
        AppPreferences preferences = AppPreferences.getInstance();
        preferences.setUserAddId(userId);
        preferences.setUserPassword(password);
        preferences.setUserRights(new HashSet<>(Arrays.asList(rights)));
    }

    /** The catalogue request and store of a full update. */
    public static void loadCatalog() throws Exception {
        Object result = new MenuRequest(App.getInstance().getServerConnection(), new AtomicBoolean()).execute();
        RestaurantDao.create(DatabaseHelper.getInstance()).replaceCatalog(
                (SyncResult) result, new AtomicBoolean(false));
    }

    /** The shown AlertDialog with this message, or null. */
    public static AlertDialog dialogShowing(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                TextView text = dialog.findViewById(android.R.id.message);
                if (text != null && message.equals(text.getText().toString())) {
                    return (AlertDialog) dialog;
                }
            }
        }
        return null;
    }

    /** Clicks a dialog button; AlertDialog hands the click to its listener through the main looper. */
    public static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; background threads keep running meanwhile. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
