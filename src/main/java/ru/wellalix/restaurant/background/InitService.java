/*
 * Android service that hands an InitServiceBinder to bound clients and keeps the state InitTask
 * reads: the forceLoad flag from the latest start intent and the current loadTask. A single-thread
 * executor is created with the service and shut down in onDestroy.
 */
package ru.wellalix.restaurant.background;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InitService extends Service {

    boolean forceLoad = false;

    private final InitServiceBinder binder = new InitServiceBinder(this);
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    InitTask loadTask = null;

    public final void cancelTask() {
        this.binder.cancelTask();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        this.executor.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // forceLoad keeps the value from the most recent start; a null intent or an absent
            // extra gives false.
            this.forceLoad = intent.getBooleanExtra("force load", false);
        } else {
            this.forceLoad = false;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
