/*
 * Hosts the orders list screen: onCreate inflates activity_orders and starts UpdateDataService,
 * and the activity keeps an OrderPresenter (state) paired with an ActivityOrderView (presenter).
 * state is handed out by onRetainCustomNonConfigurationInstance and picked up again in onCreate,
 * so it outlives a configuration change while a fresh view is bound to it; onDestroy only unbinds
 * the view. Back first tears down an active pair, and with none it shows an exit dialog whose
 * positive action comes from ReloginClickListener. logout stops MessageService, blanks the stored
 * user id, clears credentials and session settings, then opens login in a new task.
 */
package ru.wellalix.restaurant.ui.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.LoginActivity;
import ru.wellalix.restaurant.MessageListActivity;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.background.UpdateDataService;
import ru.wellalix.restaurant.messages.MessageService;
import ru.wellalix.restaurant.ui.order2.ActivityOrderView;
import ru.wellalix.restaurant.ui.order2.OrderPresenter;
import ru.wellalix.restaurant.ui.order2.OrderView;

public class NewOrdersListActivity extends FragmentActivity {

    private OrderPresenter state;
    private ActivityOrderView presenter;

    protected final void logout() {

        final Intent intent = new Intent(this, LoginActivity.class);

        Intent stopServiceIntent = new Intent(this, MessageService.class);
        stopService(stopServiceIntent);

        SharedPreferences settings = getSharedPreferences("prefs", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("user add id", "");
        editor.commit();
        // Close all views before launching Login
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        AppPreferences.getInstance().clearUserCredentials();
        App.getInstance().getSessionSettings().reset();

        startActivity(intent);
        finish();
    }

    /**
     * Links both directions, the view to state through setPresenter and state to the view through
     * attachView; an existing pair is replaced without detach being called.
     */
    public final void initPresenter(final Bundle savedState) {
        state = new OrderPresenter(savedState);
        presenter = new ActivityOrderView(NewOrdersListActivity.this);
        presenter.setPresenter(state);
        state.attachView(presenter);
    }

    /**
     * Does nothing when no view is bound; otherwise it drops both references, so a later
     * onRetainCustomNonConfigurationInstance returns null.
     */
    public final void releasePresenter() {
        if (presenter != null) {
            presenter.detach();
            presenter = null;
            state = null;
        }
    }

    @Override
    public void finish() {
        // Runs on every finish, logout included, so sticky events left on the default bus are not
        // delivered to later subscribers.
        org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        final OrdersListFragment ordersListFragment =
                (OrdersListFragment) getSupportFragmentManager().findFragmentById(R.id.orders_list_fragment);
        ordersListFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // With an active pair, back only closes it; a second press then reaches the exit dialog.
        if (presenter != null) {
            presenter.detach();
            presenter = null;
            state = null;
        } else {
            ExitDialogFragment exitDialogFragment = new ExitDialogFragment();
            exitDialogFragment.setPositiveListener(ReloginClickListener.create(NewOrdersListActivity.this));
            exitDialogFragment.show(
                    getSupportFragmentManager(), "ExitDialogFragment");
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_orders);
        final Intent updateDataService = new Intent(this, UpdateDataService.class);
        startService(updateDataService);

        // Non-null only after a configuration change in which a non-null state was retained; on a
        // fresh start both fields stay null until initPresenter.
        final Object objectRetained = getLastCustomNonConfigurationInstance();
        if (objectRetained != null && objectRetained instanceof OrderPresenter) {
            state = (OrderPresenter) objectRetained;
            presenter = new ActivityOrderView(NewOrdersListActivity.this);
            presenter.setPresenter(state);
            state.attachView(presenter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the view is unbound; state itself is kept, so the instance just retained for the
        // next activity holds no reference to this destroyed one.
        if (state != null)
            state.attachView((OrderView) null);
        presenter = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Missing extra counts as false; when true, the message list is opened on top of this
        // reused activity.
        final boolean isNotification = intent.getBooleanExtra("ARG_MESSAGES", false);
        if (isNotification) {
            startActivity(new Intent(this, MessageListActivity.class));
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Null whenever no pair is active, so the recreated activity then builds none.
        return state;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
