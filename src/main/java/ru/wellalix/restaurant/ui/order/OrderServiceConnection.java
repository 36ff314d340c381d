/*
 * Stores the UpdateDataBinder and a bound flag on the owning OrderActivity when the service
 * connects, and clears the flag on disconnect.
 */
package ru.wellalix.restaurant.ui.order;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import ru.wellalix.restaurant.background.UpdateDataBinder;

final class OrderServiceConnection implements ServiceConnection {
    final OrderActivity activity;

    OrderServiceConnection(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The cast requires the service to return an UpdateDataBinder. The binder stays in the
        // field after disconnect, so the bound flag tells whether it is current.
        activity.service = (UpdateDataBinder) service;
        activity.bound = true;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.bound = false;
    }
}
