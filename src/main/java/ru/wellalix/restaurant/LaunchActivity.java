/*
 * Startup screen that asks the sync layer for a full data load and follows its progress through
 * EventBus. onCreate posts the load request, and onStart and onStop register and unregister the
 * activity. Both handlers are sticky, so registering replays the latest FullUpdateEvent and
 * ErrorEvent and the screen shows the current state after any pause. STARTED shows progress, an
 * ErrorEvent shows its cause with a refresh button, and FINISHED opens LoginActivity, starts
 * periodic data updates and finishes. Opening preferences interrupts the load, and
 * onActivityResult starts it again.
 */
package ru.wellalix.restaurant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

import ru.wellalix.restart.waiter.sync.SyncEventPoster;
import ru.wellalix.restart.waiter.sync.SyncEvents;
import ru.wellalix.restart.waiter.sync.event.Action;
import ru.wellalix.restart.waiter.sync.event.ActionTarget;
import ru.wellalix.restart.waiter.sync.event.ActionType;
import ru.wellalix.restart.waiter.sync.event.ErrorEvent;
import ru.wellalix.restart.waiter.sync.event.FullUpdateEvent;

public class LaunchActivity extends Activity {
    private final static String TAG = LaunchActivity.class.getSimpleName();

    private ProgressBar progressBar;
    private TextView progressLabel;
    private Button refreshButton;
    private TextView errorTitle;
    private EventBus eventBus;

    /**
     * The process-wide default bus is shared with the sync layer, so events it posts reach this
     * instance.
     */
    public LaunchActivity() {
        eventBus = EventBus.getDefault();
    }

    @Override
    public void finish() {
        // Clearing the sticky update and error events keeps subscribers that register later, such
        // as LoginActivity's handlers, from receiving this load's last state or error.
        eventBus.removeStickyEvent(FullUpdateEvent.class);
        eventBus.removeStickyEvent(ErrorEvent.class);

        super.finish();
    }

    /**
     * Refresh button handler. The button is shown only after an ErrorEvent and hidden again when a
     * STARTED state arrives.
     */
    public void handleRefreshBtn(View view) {
        SyncEvents.fullUpdate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        refreshButton = (Button) findViewById(R.id.btn_refresh);
        progressLabel = (TextView) findViewById(R.id.lbl_progress);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        errorTitle = (TextView) findViewById(R.id.title_msg_err_button);

        // Sent on every creation, so a recreated activity asks for another full update. The login
        // screen's "refresh data" item asks for a forced one with "force load".
        eventBus.post(new Action(ActionTarget.DATA, getIntent().getBooleanExtra("force load", false)
                ? ActionType.FORCE_FULL_UPDATE : ActionType.FULL_UPDATE));
        Log.i(TAG, "[onCreate] update data event is sent");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_launch, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(ErrorEvent errorEvent) {
        // This handler has no update-type check, unlike the FullUpdateEvent handler, so an error
        // for any target switches the screen to the error state.
        final String cause = errorEvent.getErrorCause();

        progressBar.setVisibility(View.GONE);
        progressLabel.setVisibility(View.GONE);
        refreshButton.setVisibility(View.VISIBLE);
        errorTitle.setVisibility(View.VISIBLE);
        errorTitle.setText(cause);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(FullUpdateEvent updateEvent) {
        // Updates for targets other than DATA are ignored.
        if (updateEvent.getUpdateType() != ActionTarget.DATA) {
            return;
        }

        switch (updateEvent.getState()) {
            case STARTED:
                progressBar.setVisibility(View.VISIBLE);
                progressLabel.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.GONE);
                errorTitle.setVisibility(View.GONE);
                break;
            case FINISHED:
                // LoginActivity is started first, then periodic updates start through both
                // SyncEvents and SyncEventPoster. Only after that does finish clear the sticky
                // events, which happens before LoginActivity registers in its own onStart.
                startActivity(new Intent(this, LoginActivity.class));

                SyncEvents.startDataUpdates();
                SyncEventPoster.startDataUpdates();

                finish();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;

        switch(item.getItemId()) {
            case R.id.settings:
                // Request code 100 ties this launch to onActivityResult. The running load is
                // interrupted so none runs while settings are open, and onActivityResult starts a
                // new one whatever the result code.
                startActivityForResult(new Intent(this, PreferencesActivity.class), 100);
                SyncEvents.interruptDataLoading();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the preferences screen: the load interrupted when it opened starts again.
        if (requestCode == 100) {
            SyncEvents.fullUpdate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registering replays any sticky FullUpdateEvent and ErrorEvent into the handlers, so
        // coming back from preferences shows the latest state.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        // Unregistering happens before super.onStop, so no handler touches the views while the
        // activity is stopped. Sticky events posted meanwhile are delivered on the next onStart.
        eventBus.unregister(this);

        super.onStop();
    }

}
