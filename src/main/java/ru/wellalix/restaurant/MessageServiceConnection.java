/*
 * Wires MessageListActivity to the message service once it is bound. The binder becomes the
 * activity's messageService, the activity becomes its listener, and a new MessageAdapter over that
 * service becomes the list adapter.
 */
package ru.wellalix.restaurant;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import ru.wellalix.restaurant.adapters.MessageAdapter;
import ru.wellalix.restaurant.messages.MessageBinder;
import ru.wellalix.restaurant.messages.MessageListener;

final class MessageServiceConnection implements ServiceConnection {

    final MessageListActivity activity;

    MessageServiceConnection(MessageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        activity.messageService = (MessageBinder) binder;
        activity.messageService.setListener(activity);
        activity.adapter = new MessageAdapter(activity, activity.messageService);
        activity.setListAdapter(activity.adapter);
        // Loading starts only after the listener and adapter are in place, so the activity and its
        // list are already wired up when it begins.
        activity.messageService.loadMessages();
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        // Detaches the activity as listener; messageService must already have been set by
        // onServiceConnected, otherwise this line throws NullPointerException.
        activity.messageService.setListener((MessageListener) null);
    }
}
