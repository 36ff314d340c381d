/*
 * Implements ServiceConnection for MessageListActivity: it stores the activity but ignores both
 * the connect and the disconnect callback, so the binder it receives is never kept.
 */
package ru.wellalix.restaurant;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class EmptyServiceConnection implements ServiceConnection {

    final MessageListActivity activity;

    EmptyServiceConnection(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName arg0, IBinder arg1) {
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
    }
}
