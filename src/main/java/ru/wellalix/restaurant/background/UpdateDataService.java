/*
 * Background service that periodically checks the server for newer catalog data and loads it when
 * needed. A scheduler runs ScheduledUpdateTask, whose result goes to RefreshListener. Loads run as
 * LoadDataTask on a single-thread executor and report to ErrorListener, which restarts the
 * scheduler on success. The package-private fields are the state these classes and
 * UpdateDataBinder share: the attached view, the editing flag, the pending date and refresh flag,
 * and any error waiting for a view.
 */
package ru.wellalix.restaurant.background;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.k.selection.Selector;
import ru.wellalix.restaurant.util.ObjectConsumer;

public class UpdateDataService extends Service {

    AppPreferences database;
    ScheduledExecutorService scheduler;
    ExecutorService executor;
    Selector repository;
    UpdateView view;
    /**
     * One flag instance is handed to every LoadDataTask. onDestroy sets it so a running load
     * stops, and ErrorListener clears it after a successful load.
     */
    AtomicBoolean cancelled;
    /**
     * True while the user is editing; RefreshListener then records a pending refresh instead of
     * starting one.
     */
    AtomicBoolean editing;
    String pendingDate;
    /**
     * Set when a newer server date is known but its refresh has not started; attachView uses it to
     * show the dialog again.
     */
    boolean refreshPending;
    boolean hasError;
    String errorMessage;
    private final ObjectConsumer refreshListener;
    ObjectConsumer errorListener;
    LoadDataTask loadTask;
    private UpdateDataBinder binder;

    public UpdateDataService() {
        this.editing = new AtomicBoolean();
        this.database = AppPreferences.getInstance();
        this.cancelled = new AtomicBoolean();
        this.binder = new UpdateDataBinder(this);
        this.hasError = false;
        this.errorMessage = "";
        this.pendingDate = "";
        this.refreshPending = false;
        this.loadTask = null;
        this.executor = Executors.newSingleThreadExecutor();
        this.refreshListener = new RefreshListener(this);
        this.errorListener = new ErrorListener(this);
    }

    /**
     * Each call creates a fresh scheduler, because a scheduler that has been shut down cannot be
     * reused. The first check runs at once, and each later one starts the stored update period in
     * seconds after the previous check finishes; for example, a period of 60 means a 60-second
     * gap.
     */
    final void scheduleUpdates() {
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.scheduler.scheduleWithFixedDelay(new ScheduledUpdateTask(this.getApplicationContext(), this.repository, this.refreshListener), 0L, this.database.getUpdatePeriod(), TimeUnit.SECONDS);
    }

    /**
     * Both start helpers send paramEditing 0, which clears the editing flag in onStartCommand.
     */
    public static void startUpdateService(Context context) {
        Intent intent = new Intent(context, UpdateDataService.class);
        intent.putExtra("paramEditing", 0);
        context.startService(intent);
    }

    public static void requestUpdate(Context context) {
        Intent intent = new Intent(context, UpdateDataService.class);
        intent.putExtra("paramEditing", 0);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null) {
            // paramEditing 0 clears the editing flag and 1 sets it; a missing extra gives -1 and
            // leaves the flag unchanged.
            switch(intent.getIntExtra("paramEditing", -1)) {
                case 0:
                    editing.compareAndSet(true, false);
                    break;

                case 1:
                    editing.compareAndSet(false, true);
                    break;
                default:
                    break;
            }
        }
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The repository must be set before scheduleUpdates, since the first check runs at once
        // using it.
        this.repository = App.getInstance().getServerConnection();
        this.scheduleUpdates();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            switch(intent.getIntExtra("paramEditing", -1)) {
                case 0:
                    this.editing.compareAndSet(true, false);
                    break;

                case 1:
                    this.editing.compareAndSet(false, true);
                    break;
                default:
                    break;
            }
        }

        return super.onStartCommand(intent, flags, startId);
   }

    @Override
    public void onDestroy() {
        // A load still running must not restart the checks through ErrorListener.acceptAll.
        this.cancelled.set(true);
        if (this.scheduler != null) {
            this.scheduler.shutdownNow();
        }
        this.executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        // Removing the app's task clears the stored user credentials.
        AppPreferences.getInstance().clearUserCredentials();
    }
}
