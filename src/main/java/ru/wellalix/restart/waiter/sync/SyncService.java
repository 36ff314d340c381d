/*
 * Started Android service that runs an UpdateScheduler and an OrderSyncScheduler on a two-thread
 * pool and drives them from Action events on the default EventBus. onCreate submits both
 * schedulers and then registers for events. onEvent maps each target and type to an enqueued
 * UpdateTask or to starting or stopping periodic work. onDestroy asks both schedulers to shut
 * down, interrupts the pool and unregisters.
 */
package ru.wellalix.restart.waiter.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restart.waiter.sync.event.Action;

public class SyncService extends Service {

    private static final String TAG = SyncService.class.getSimpleName();

    private final EventBus eventBus = EventBus.getDefault();

    /**
     * Two threads, one for each scheduler submitted in onCreate.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private UpdateScheduler dataWorker;
    private OrderSyncScheduler orderWorker;

    public static void start(Context context) {
        Intent initializer = new Intent(context, SyncService.class);
        context.startService(initializer);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it runs only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "[onCreate]");
        AppPreferences preferences = AppPreferences.getInstance();
        long period = preferences.getUpdatePeriod();
        dataWorker = new UpdateScheduler();
        executor.execute(dataWorker);

        period = preferences.getUpdatePeriod();
        orderWorker = new OrderSyncScheduler();
        executor.execute(orderWorker);

        // Registration comes last, so events arrive only once both workers are set.
        eventBus.register(this);
        Log.i(TAG, "[onCreate] eventBus register syncService");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "[onDestroy]");
        dataWorker.shutdown();
        orderWorker.shutdown();
        // shutdownNow interrupts the pool threads after each scheduler has been asked to stop.
        executor.shutdownNow();
        eventBus.unregister(this);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task stops the service, which then goes through onDestroy.
        stopSelf();
    }

    @Subscribe
    public void onEvent(Action event) {

        Log.i(TAG, "new event received: " + event);

        switch (event.getTarget()) {

            case DATA:

                switch (event.getType()) {
                    case FULL_UPDATE:
                        dataWorker.enqueue(new UpdateTask(UpdateType.FULL_UPDATE));
                        break;
                    case START_DATA_UPDATES:
                        dataWorker.startPeriodicUpdates();
                        // The period is read from preferences at each start and taken as seconds.
                        dataWorker.startPeriodic(AppPreferences.getInstance().getUpdatePeriod(), TimeUnit.SECONDS);
                        break;
                    case STOP_DATA_UPDATES:
                        dataWorker.stopPeriodicUpdates();
                        break;
                    case INTERRUPT_DATA_LOADING:
                        dataWorker.enqueue(new UpdateTask(UpdateType.STOP_UPDATES));
                        break;
                    case FORCE_FULL_UPDATE:
                        dataWorker.enqueue(new UpdateTask(UpdateType.FORCE_FULL_UPDATE));
                        break;
                }

                break;

            case ORDER:

                // FORCE_FULL_UPDATE has no case for ORDER, so such an event does nothing.
                switch (event.getType()) {
                    case FULL_UPDATE:
                        orderWorker.enqueue(new UpdateTask(UpdateType.FULL_UPDATE));
                        break;
                    case START_DATA_UPDATES:
                        orderWorker.startPeriodic(AppPreferences.getInstance().getUpdatePeriod(), TimeUnit.SECONDS);
                        break;
                    case STOP_DATA_UPDATES:
                        orderWorker.cancelPeriodic();
                        break;
                    case INTERRUPT_DATA_LOADING:
                        orderWorker.enqueue(new UpdateTask(UpdateType.STOP_UPDATES));
                        break;
                }

                break;

            // Reached for targets other than DATA and ORDER; the event is only logged.
            default:
                Log.i(TAG, "no handlers for update type: " + event.getTarget());
        }

    }
}
