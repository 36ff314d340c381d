/*
 * Shows the user's messages in a list backed by MessageService. The activity binds to the service
 * in onCreate through MessageServiceConnection and unbinds in onDestroy. As a MessageListener it
 * gets list, read and error callbacks, and forwards each to the UI thread with runOnUiThread and a
 * runnable built from this activity. The adapter holds the displayed rows and is rebuilt or
 * updated in place.
 */
package ru.wellalix.restaurant;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.List;

import ru.wellalix.restaurant.adapters.MessageAdapter;
import ru.wellalix.restaurant.messages.MessageBinder;
import ru.wellalix.restaurant.messages.MessageListener;
import ru.wellalix.restaurant.messages.MessageService;
import ru.wellalix.restaurant.model.DisplayedMessage;
import ru.wellalix.restaurant.model.MessageStatus;

public class MessageListActivity extends ListActivity implements MessageListener {

    MessageAdapter adapter;
    MessageBinder messageService;
    private final ServiceConnection listConnection = new MessageServiceConnection(this);

    private final ServiceConnection unreadConnection = new EmptyServiceConnection(this);

    /**
     * Replaces the whole adapter content; an empty list leaves the screen with no rows.
     */
    final void showMessageList(List messages) {
        adapter.clear();
        adapter.addAll(messages);
    }

    /**
     * Matches by id across every row, so all rows sharing an id are marked read.
     * notifyDataSetChanged is needed because changing an item's status does not by itself make the
     * list redraw.
     */
    final void showTextMessage(String messageId) {
        for (int i = 0; i < adapter.getCount(); i++) {
            DisplayedMessage message = adapter.getItem(i);
            if (message.getId().equals(messageId)) {
                message.setStatus(MessageStatus.READ);
            }
        }
        adapter.notifyDataSetChanged();
    }

    final void showStatusMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Errors appear as a long toast that is built on the UI thread through the posted runnable.
     */
    private void showMessage(String message) {
        runOnUiThread(StatusTextRunnable.create(this, message));
    }

    @Override
    public final void onMessageRead(String message) {
        // mark the read message in the displayed list
        runOnUiThread(MessageTextRunnable.create(this, message));
    }

    @Override
    public final void onMessagesReceived(List messages) {
        // replace the displayed list with the received messages
        runOnUiThread(MessageListRunnable.create(this, messages));
    }

    @Override
    public final void onReadError(String message) {
        // simply display reading error reason
        showMessage(message);
    }

    @Override
    public final void onFetchError(String message) {
        // simply display reason of error
        showMessage(message);
    }

    /**
     * Back just finishes the activity, which leads to onDestroy and the unbind there.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        if (!App.getInstance().isDebuggable()) {
            String messagesListDialogScreenLabel = getString(R.string.ga_messages);
            com.google.analytics.tracking.android.GoogleAnalytics.getInstance(this);
            // Get tracker.
            com.google.analytics.tracking.android.Tracker tracker = com.google.analytics.tracking.android.EasyTracker.getInstance((Context) this);
            tracker.set("&cd", messagesListDialogScreenLabel);
            // Send a screen view.
            tracker.send(com.google.analytics.tracking.android.MapBuilder.createAppView().build());
        }
        if (getActionBar() != null)
            getActionBar().setDisplayHomeAsUpEnabled(true);
        // begin communicating with message service
        bindService(new Intent(this, MessageService.class), listConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Unbinding here pairs with the bind in onCreate, so the connection lasts as long as the
        // activity.
        unbindService(listConnection);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Up behaves like back and finishes the activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
