/*
 * Links OrdersListActivity to the update service. On connect it casts the binder to
 * UpdateDataBinder, attaches the activity's update listener and marks the activity as bound; on
 * disconnect it detaches that view and clears the flag.
 */
package ru.wellalix.restaurant.ui.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import ru.wellalix.restaurant.background.UpdateDataBinder;

final class OrdersServiceConnection implements ServiceConnection {
    final OrdersListActivity activity;

    OrdersServiceConnection(OrdersListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The cast requires the service to return an UpdateDataBinder; any other binder type
        // throws ClassCastException here.
        this.activity.updateManager = (UpdateDataBinder) service;
        this.activity.updateManager.attachView(this.activity.updateListener);
        this.activity.bound = true;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.activity.updateManager.detachView();
        this.activity.bound = false;
    }
}
