/*
 * Receives the bound background service's binder and stores it on the OrderActivity as
 * updateHelper, where other callbacks such as CloseOrderCallback use it. A disconnection leaves
 * that field unchanged.
 */
package ru.wellalix.restaurant;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import ru.wellalix.restaurant.background.UpdateDataBinder;

final class BackgroundServiceConnection implements ServiceConnection {
	final OrderActivity activity;
	
	BackgroundServiceConnection(OrderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// The cast throws ClassCastException if the service returns a binder of another type.
		activity.updateHelper = (UpdateDataBinder)service;
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {

	}
}
