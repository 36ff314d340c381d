/*
 * Application class that keeps the process-wide pieces: a static instance, the round-robin server
 * selector, the lazily created check controller and two settings holders. onCreate sets up crash
 * reporting, the device GUID, the selector and the preference listener that rebuilds it. It also
 * registers for events that have no subscriber and starts the sync service.
 */
package ru.wellalix.restaurant;

import io.fabric.sdk.android.Fabric;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.UUID;

import org.greenrobot.eventbus.NoSubscriberEvent;

import ru.wellalix.restart.waiter.sync.SyncService;
import ru.wellalix.restaurant.check.CheckController;
import ru.wellalix.restaurant.check.CheckManager;
import ru.wellalix.restaurant.k.selection.RoundRobin;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.util.UncaughtExceptionHandlers;

public class App extends Application {


    private static final String logTag = App.class.getName();
    /**
     * Set in the constructor, so getInstance works as soon as the framework creates the
     * application, before onCreate runs.
     */
    private static App instance;

    /**
     * Held only in memory; it stays true until markLaunched is called in this process.
     */
    private boolean firstLaunch = true;
    private Selector serverConnection;


    private final OrderSessionCache sessionSettings;
    private final ExecutorRegistry networkSettings;

    private boolean debuggable = false;

    private CheckController orderService = null;
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    public App() {
        instance = this;
        sessionSettings = new OrderSessionCache();
        networkSettings = new ExecutorRegistry();
        // Server address settings changed: rebuild the server connection
        preferenceListener = (sharedPreferences, key) -> {
            // A change to the server address, the alternate-server switch or the alternate address
            // replaces the selector, so later getServerConnection calls use the new settings.
            if (key.equals("service adres") || key.equals("alt server enabled") || key.equals("alt service address")) {
                initServerConnection();
            }
        };
    }

    public static App getInstance() {
        return instance;
    }

    public final OrderSessionCache getSessionSettings() {
        return sessionSettings;
    }


    public final boolean isFirstLaunch() {
        return firstLaunch;
    }

    public final void markLaunched() {
        firstLaunch = false;
    }

    public final Selector getServerConnection() {
        return serverConnection;
    }

    public final void initServerConnection() {
        serverConnection = new RoundRobin(AppPreferences.getInstance());
    }

    public final ExecutorRegistry getNetworkSettings() {
        return networkSettings;
    }

    public final boolean isDebuggable() {
        return debuggable;
    }

    /**
     * Created on first request and shared afterwards; releaseOrderService shuts it down and clears
     * it, so the next call builds a new CheckManager.
     */
    public final CheckController getOrderService() {
        if (orderService == null) {
            orderService = new CheckManager(this);
        }
        return orderService;
    }

    public final void releaseOrderService() {
        if (orderService != null) {
            orderService.shutdown();
            orderService = null;
        }
    }

    @Override public void onCreate() {
        super.onCreate();
        Fabric.with(this, new com.crashlytics.android.Crashlytics());
        // Set from the manifest's debuggable flag; the card activities use it to skip analytics.
        debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        // Only the thread running onCreate, the main thread, gets this handler.
        Thread.currentThread().setUncaughtExceptionHandler(
                UncaughtExceptionHandlers.create(this));

        // A device GUID is generated only when none is stored, wrapped in braces; an existing one
        // is kept.
        if (AppPreferences.getInstance().getDeviceGuid().isEmpty()) {
            AppPreferences.getInstance().setDeviceGuid(
                    "{" + UUID.randomUUID().toString() + "}");
        }
        serverConnection = new RoundRobin(AppPreferences.getInstance());
        AppPreferences.getInstance().registerPreferenceListener(preferenceListener);
        // Registration lets onEvent log events posted with no subscriber, which the EventBus wraps
        // in NoSubscriberEvent.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        SyncService.start(this);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(NoSubscriberEvent event) {
        Log.i(logTag, "event without subscribtion: " + event.originalEvent);
    }

}
