package ru.wellalix.restart.waiter.ui.phone.orders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import ru.wellalix.restart.waiter.sync.SyncEvents;
import ru.wellalix.restart.waiter.sync.SyncService;
import ru.wellalix.restart.waiter.sync.event.ActionTarget;
import ru.wellalix.restart.waiter.sync.event.FullUpdateEvent;
import ru.wellalix.restart.waiter.sync.event.FullUpdateState;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.TabletScreens;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.stubs.server.ServerProcess;

/**
 * Shared setup of the phone orders screen tests: the stand-in (its one order at table 2 in the
 * given status), Петрова logged in, and the sync service App.onCreate asks for.
 */
public final class PhoneScreens {
    public static final String ORDER = "{0D000000-0000-4000-8000-000000000001}";
    public static final String TABLE_2 = "{F1000000-0000-4000-8000-000000000002}";
    /** The stand-in's port of the running test. */
    public static int port;

    private PhoneScreens() {
    }

    /**
     * Robolectric keeps static fields from test to test but gives each test a new App, new
     * preference files and a new database: the preferences and database singletons made for an
     * earlier test are dropped (from @BeforeClass and @After), so App.onCreate builds them anew.
     */
    public static void dropSingletons() throws Exception {
        if (App.getInstance() == null) {
            return; // nothing made yet
        }
        for (Class<?> type : new Class<?>[] {AppPreferences.class, DatabaseHelper.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            if (instance.get(null) instanceof SQLiteOpenHelper) {
                ((SQLiteOpenHelper) instance.get(null)).close();
            }
            instance.set(null, null);
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    public static ServerProcess startServer(String orderStatus, String... seedChanges) throws Exception {
        port = TabletScreens.freePort();
        String seed = new String(Files.readAllBytes(new File("stubs/server/seed.xml").toPath()), StandardCharsets.UTF_8)
                .replace("Status=\"1\" Num=\"1\"", "Status=\"" + orderStatus + "\" Num=\"1\"");
        for (int i = 0; i < seedChanges.length; i += 2) {
            seed = seed.replace(seedChanges[i], seedChanges[i + 1]);
        }
        File file = File.createTempFile("seed", ".xml");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.getBytes(StandardCharsets.UTF_8));
        ServerProcess server = ServerProcess.start(port, file.getAbsolutePath());
        TabletScreens.useServer(port);
        TabletScreens.loginAs(TabletScreens.PETROVA, "2222", "2", "206");
        return server;
    }

    /** The service App.onCreate starts (Robolectric only records the start). */
    public static ServiceController<SyncService> startSync() {
        return Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
    }

    /** The catalogue as the splash screen's full update loads it. */
    public static void loadCatalog() throws InterruptedException {
        SyncEvents.fullUpdate();
        TabletScreens.waitFor(() -> finished(ActionTarget.DATA));
    }

    /** The orders screen as the login leaves it: the order sync asked for, the list filled from it. */
    public static ActivityController<OrdersActivity> openOrders() throws InterruptedException {
        ActivityController<OrdersActivity> controller = Robolectric.buildActivity(OrdersActivity.class).setup();
        OrdersActivity activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.action_refresh_orders);
        RecyclerView list = activity.findViewById(R.id.recyclerViewOrders);
        TabletScreens.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        waitForLoader(activity);
        return controller;
    }

    /** The next activity the screen started (from any thread). */
    public static Intent started(Activity activity) throws InterruptedException {
        Intent[] intent = new Intent[1];
        TabletScreens.waitFor(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return intent[0];
    }

    /** Until the check's loader has gone (the screen takes no new action while it shows). */
    public static void waitForLoader(FragmentActivity activity) throws InterruptedException {
        TabletScreens.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return activity.getSupportFragmentManager().findFragmentByTag("PanDialogFragment") == null;
        });
    }

    /** Until a data update asked for on this screen has finished and the screen has taken it in. */
    public static void waitForData(FragmentActivity activity) throws InterruptedException {
        TabletScreens.waitFor(() -> finished(ActionTarget.DATA));
        waitForLoader(activity);
    }

    public static boolean finished(ActionTarget target) {
        FullUpdateEvent event = EventBus.getDefault().getStickyEvent(FullUpdateEvent.class);
        return event != null && event.getUpdateType() == target && event.getState() == FullUpdateState.FINISHED;
    }
}
