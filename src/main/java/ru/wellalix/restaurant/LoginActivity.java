/*
 * Password login screen that hands the password to the AuthManager singleton and reacts both to
 * its AuthListener callbacks and to sticky EventBus data-update events. submitPassword checks the
 * text, starts the login and disables input. onLoggedIn either routes an unknown user or a missing
 * right to the UI thread, or on success does the setup: it starts MessageService, stores the
 * session in the "prefs" shared preferences, resets the order session and opens
 * NewOrdersListActivity in a cleared task. AuthManager is attached in onStart and detached in
 * onStop, next to EventBus registration. Menu items open settings, help or a forced data reload,
 * and stop sync or pause the session as they go.
 */
package ru.wellalix.restaurant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;

import ru.wellalix.restart.waiter.sync.SyncEvents;
import ru.wellalix.restart.waiter.sync.event.ActionTarget;
import ru.wellalix.restart.waiter.sync.event.ErrorEvent;
import ru.wellalix.restart.waiter.sync.event.FullUpdateEvent;
import ru.wellalix.restaurant.auth.AuthListener;
import ru.wellalix.restaurant.auth.AuthManager;
import ru.wellalix.restaurant.messages.MessageService;
import ru.wellalix.restaurant.ui.main.NewOrdersListActivity;

public class LoginActivity extends Activity implements AuthListener {
    /**
     * Shows a modal error dialog whose single OK button only dismisses it. It is used both for
     * input checks and for login replies.
     */
    final void showError(String text) {
        AlertDialog.Builder errDlgBuilder = new AlertDialog.Builder(this);
        errDlgBuilder.setTitle(R.string.msg_error);
        errDlgBuilder.setMessage(text);
        errDlgBuilder.setIcon(android.R.drawable.ic_delete);
        errDlgBuilder.setPositiveButton(R.string.ok, null);
        errDlgBuilder.show();
        // The request is over, so the input disabled in submitPassword is usable again.
        passwordField.setEnabled(true);
        confirmButton.setEnabled(true);
    }

    final void onUserNotFound() {
        showError(getString(R.string.msg_ivalid_pass));
    }

    final void onNoRights() {
        showError(getString(R.string.auth_rights_error));
    }

    // The password field's IME "Done" action submits like the button.
    final boolean onEditorAction(int actionId) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitPassword();
            return true;
        }
        return false;
    }

    /**
     * Validation runs before any request is made. Empty text, or text with characters outside the
     * pattern, is rejected with a dialog and input stays enabled. For example "cook-7.a" passes,
     * while "cook 7" fails on the space.
     */
    final void submitPassword() {
        String text = passwordField.getText().toString();
        if (text.isEmpty()) {
            showError(getString(R.string.err_pass_shouldnt_be_empty));
        } else if (!text.matches("[[0-9]|\\w|[_]|[-]|[.]]+")) {
            showError(getString(R.string.err_invalid_symbols));
        } else {
            userSession.login(text);

            // The button and field stay disabled until showError runs for a failure, or until the
            // activity finishes on success.
            passwordField.setEnabled(false);
            confirmButton.setEnabled(false);
        }
    }

    @Override
    public final void onLoggedIn(Bundle extras) {
        // The extras carry the AuthManager reply: "userExists", "rights" as a string array, and on
        // success "userId", "userName" and "userPass". Rights go into a set, so both the
        // membership test and the stored string set ignore duplicates.
        boolean userWasFound = extras.getBoolean("userExists");
        Set<String> rights = new HashSet<String>(Arrays.asList(extras.getStringArray("rights")));

        if (!userWasFound) {
            runOnUiThread(LoginUpdateRunnable.create(this));
        } else {
            // A user who was found but lacks the right "2" in the reply also gets an error path on
            // the UI thread, built by a different runnable than the unknown-user case.
            if (!rights.contains("2")) {
                runOnUiThread(LoginRetryRunnable.create(this));
            } else {

                // A demo-launch analytics event is sent only for the fixed service address that
                // onResume also uses to show the demo title, and only in non-debuggable builds.
                if(AppPreferences.getInstance().getServiceAddress().equals("203.0.113.10:29121") && !App.getInstance().isDebuggable()){
                    com.google.analytics.tracking.android.EasyTracker.getInstance((Context) this)
                            .send(com.google.analytics.tracking.android.MapBuilder.createEvent(getString(R.string.ga_category_demo_launch),
                                    getString(R.string.ga_action_demo_launch),
                                    getString(R.string.ga_label_empty),
                                    1L)
                                    .build());
                }
                // You should have been authenticated at that point
                String addId = extras.getString("userId");
                String userName = extras.getString("userName");
                String userNetName = extras.getString("userPass");

                // The message service is started with the user id before this screen is left;
                // MessageListActivity later binds to the same service.
                Intent intent = new Intent(this, MessageService.class);
                intent.putExtra("user id", addId);
                startService(intent);

                // login procedure was successful so we need to store user session data
                // to the preferences storage
                SharedPreferences.Editor prefsEditor = getSharedPreferences("prefs",
                        MODE_PRIVATE)
                        .edit()
                        .putString("user add id", addId)
                        .putString("user password", userNetName)
                        .putString("user name", userName)
                        .putBoolean("is new user", true)
                        .putStringSet("user rights", rights);
                // When no menu has been loaded, the stored current menu id is cleared, because
                // putting null through the editor removes the key. commit writes synchronously, so
                // the new values are saved before the next activity starts.
                if (!AppPreferences.getInstance().isOneMenuLoaded())
                    prefsEditor.putString("current menu id", null);
                prefsEditor.commit();

                // Rights are also pushed into AppPreferences in memory, and the order session
                // cache is reset so no earlier order session state remains.
                AppPreferences.getInstance().setUserRights(rights);
                OrderSessionCache sessionSettings =  App.getInstance().getSessionSettings();
                sessionSettings.reset();

                // NEW_TASK together with CLEAR_TASK drops every activity in the task, including
                // this one, so pressing back from the orders list does not return here.
                startActivity(new Intent(this, NewOrdersListActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                finish();
                // The AuthManager session is reset only after its reply has been fully used and
                // the screen is finishing.
                userSession.reset();

            }
        }
    }

    @Override
    public final void onLoginError(String reason) {
        // Login errors arrive through the listener and are moved to the UI thread before any
        // dialog is built.
        runOnUiThread(LoginMessageRunnable.create(this, reason));
    }

    private final org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();

    TextView confirmButton;
    EditText passwordField;

    /**
     * Both listeners are created once per activity instance when the fields are set up, and are
     * attached to the views in onCreate.
     */
    private final View.OnClickListener confirmClickListener = LoginButtonClickListener.create(this);

    private final TextView.OnEditorActionListener editorActionListener = LoginEditorActionListener.create(this);
    private AuthManager userSession;
    private TextView versionLabel;
    private TextView demoTitle;

    @Override
    public void finish() {
        // As in LaunchActivity, the sticky update and error events are cleared on finish so the
        // next subscriber does not see them again.
        eventBus.removeStickyEvent(FullUpdateEvent.class);
        eventBus.removeStickyEvent(ErrorEvent.class);

        super.finish();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleDataUpdates(FullUpdateEvent updateEvent) {
        // Only DATA updates matter here, and of their states only REQUEST_FOR_UPDATE is handled;
        // the other states pass with no effect.
        if (updateEvent.getUpdateType() != ActionTarget.DATA) {
            return;
        }

        switch (updateEvent.getState()) {
            case REQUEST_FOR_UPDATE:
                // The dialog cannot be cancelled, so the user has to press refresh. The event is
                // then removed from the sticky store, so registering again in a later onStart does
                // not show the dialog a second time.
                AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
                dlgBuilder.setMessage(R.string.msg_db_update)
                        .setPositiveButton(R.string.title_refresh, LoginDialogCancelListener.getInstance())
                        .setCancelable(false).show();

                eventBus.removeStickyEvent(updateEvent);
                break;
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleUpdatesError(ErrorEvent error) {
        // Unlike the update request, the error event stays sticky. Each onStart shows the retry
        // dialog again until the event is removed or replaced.
        if (error.getUpdateType() != ActionTarget.DATA) {
            return;
        }

        String errorCause = error.getErrorCause();
        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
        dlgBuilder.setTitle(R.string.msg_error)
                .setMessage(errorCause)
                .setPositiveButton(R.string.title_retry_loading, LoginDialogConfirmListener.getInstance())
                .setCancelable(false).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);

        if (!App.getInstance().isDebuggable()) {
            String loginScreenLabel = getString(R.string.ga_login);
            com.google.analytics.tracking.android.GoogleAnalytics.getInstance(this);
            com.google.analytics.tracking.android.Tracker tracker;
            // Get tracker.
            tracker = com.google.analytics.tracking.android.EasyTracker.getInstance((Context) this);
            // Set screen name.
            tracker.set("&cd", loginScreenLabel);
            // Send a screen view.
            tracker.send(com.google.analytics.tracking.android.MapBuilder.createAppView().build());
        }

        demoTitle = (TextView) findViewById(R.id.title_demo_mode);
        passwordField = (EditText) findViewById(R.id.field_user_password);
        confirmButton = (TextView) findViewById(R.id.button_confirm_password);
        versionLabel = (TextView) findViewById(R.id.title_version);

        passwordField.setOnEditorActionListener(editorActionListener);
        confirmButton.setOnClickListener(confirmClickListener);

        // AuthManager is a shared singleton, and this instance is attached to it only between
        // onStart and onStop.
        userSession = AuthManager.INSTANCE;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The version format string receives the name and the code as its two arguments.
            versionLabel.setText(String.format(getString(R.string.version), pInfo.versionName, pInfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res;

        switch(item.getItemId()) {
            // Each navigation item stops background work before leaving. Settings stops periodic
            // data updates and pauses the session, help only stops updates, and refresh pauses the
            // session while LaunchActivity opens with "force load" set.
            case R.id.settings:
                startActivity(new Intent(this, PreferencesActivity.class));
                SyncEvents.stopDataUpdates();
                userSession.pause();
                res = true;
                break;
            case R.id.about:
                startActivity(new Intent(this, HelpActivity.class));
                SyncEvents.stopDataUpdates();
                res = true;
                break;
            case R.id.refresh_data:
                startActivity(new Intent(this, LaunchActivity.class)
                        .putExtra("force load", true));
                userSession.pause();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }

        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();

        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // For any address other than the fixed one, the demo title is hidden and the soft keyboard
        // is forced open for the password field. With that address the title shows and the
        // keyboard is left alone.
        if (!AppPreferences.getInstance().getServiceAddress().equals("203.0.113.10:29121")) {
            demoTitle.setVisibility(View.INVISIBLE);
            manager.toggleSoftInputFromWindow(passwordField.getWindowToken(),
                    InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } else {
            demoTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        com.google.analytics.tracking.android.EasyTracker.getInstance((Context) this).activityStart(this);

        // Registering replays any sticky FullUpdateEvent or ErrorEvent still held, so a pending
        // update request or error shows as soon as the screen starts.
        eventBus.register(this);
        userSession.attach(this);
    }

    @Override
    public void onStop() {
        com.google.analytics.tracking.android.EasyTracker.getInstance((Context) this).activityStop(this);

        // EventBus stops delivering events here, and the AuthManager is detached, before
        // super.onStop.
        eventBus.unregister(this);
        userSession.detach();

        super.onStop();
    }


}
