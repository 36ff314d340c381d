/*
 * Hosts the order-creation flow: a toolbar plus a bottom frame whose content switches between the
 * object list, an object's orders and the guest-count step. The OrderCreateState is taken from a
 * UI-less OrderCreateFragment found or added under "TAG_ORDER_STATE". As a result, a new instance
 * of this activity that finds that fragment gets the same state. The activity registers itself
 * with the state as both navigator and view, and the state then decides which step to show.
 * Leaving the flow opens the order or precheck screen and finishes this activity.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import ru.wellalix.restart.waiter.ui.phone.base.BaseActivity;
import ru.wellalix.restart.waiter.ui.phone.base.ProgressDialog2;
import ru.wellalix.restart.waiter.ui.phone.order.OrderActivity;
import ru.wellalix.restart.waiter.ui.phone.order.PrecheckActivity;
import ru.wellalix.restart.waiter.ui.phone.order.create.area.AreasFragment;
import ru.wellalix.restaurant.R;

public class OrderCreateActivity extends BaseActivity implements OrderCreateView, OrderCreateNavigator {
    private OrderCreateState state;
    private Toolbar toolbar;

    @Override
    public void close() {
        finish();
    }

    @Override
    public void hideLoader() {
        // Closing the loader and the error toast are the only feedback the state triggers here.
        ProgressDialog2.dismissDelayed(getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default finish never happens here; the state decides whether
        // to step back or call close.
        state.goBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_create);
        setTitle("");
        toolbar = findViewById(R.id.toolbar);
        setToolbar(toolbar);
        // The tag lookup comes first, so an existing state fragment is reused instead of a second
        // one being added.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("TAG_ORDER_STATE");
        if (fragment == null) {
            fragment = new OrderCreateFragment();
            // The state is read from the instance held here rather than looked up by tag again,
            // because commit runs the transaction later.
            getSupportFragmentManager().beginTransaction().add(fragment, "TAG_ORDER_STATE").commit();
        }

        state = ((OrderCreateFragment) fragment).getState();
        // The casts pick which interface each registration receives.
        state.setView((OrderCreateNavigator) this);
        state.setListener((OrderCreateView) this);
    }

    @Override
    public void openOrder(String orderId, String areaObjectId, boolean isNew, boolean isFastFood, int guestCount) {
        Intent order_intent = new Intent(this, OrderActivity.class);
        order_intent.putExtra("ARG_AREA_OBJECT_ID", areaObjectId);
        order_intent.putExtra("ARG_ORDER_ID", orderId);
        order_intent.putExtra("ARG_IS_NEW", isNew);
        order_intent.putExtra("ARG_FAST_FOOD", isFastFood);
        order_intent.putExtra("ARG_GUEST_COUNT", guestCount);
        // Started with request code 1000, and this activity then finishes, so the creation flow
        // does not stay behind it.
        startActivityForResult(order_intent, 1000);
        finish();
    }

    @Override
    public void openPrecheck(String orderId, String objectId) {
        // These extras use the keys "order_id" and "object id", which differ from the ones given
        // to OrderActivity; the receiving screen must read these exact keys.
        startActivity(new Intent(this, PrecheckActivity.class)
                .putExtra("order_id", orderId)
                .putExtra("object id", objectId)
        );
        finish();
    }

    @Override
    public void showAreaObjectOrders(boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (animate) {
            // Only an enter animation is set; the 0 means the replaced fragment leaves without an
            // animation.
            transaction.setCustomAnimations(R.anim.fragment_in, 0);
        }

        // All three step methods use this tag and replace the content of bottomFrameLayout, so
        // only one step fragment is present at a time.
        String tag = "TAG_CURR_FRAGMENT";

        AreaObjectOrdersFragment fragment = new AreaObjectOrdersFragment();
        // The state is set before commit because the fragment's onCreate builds its presenter from
        // it.
        fragment.setState(state);
        transaction.replace(R.id.bottomFrameLayout, fragment, tag);
        transaction.commit();
    }

    @Override
    public void showError(String error) {
        // runOnUiThread lets the state report an error from any thread.
        runOnUiThread(ShowMessageRunnable.create(error));
    }

    @Override
    public void showGuestCount(boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (animate) {
            transaction.setCustomAnimations(R.anim.fragment_in, 0);
        }

        String tag = "TAG_CURR_FRAGMENT";

        GuestCountFragment fragment = new GuestCountFragment();
        fragment.setState(state);
        transaction.replace(R.id.bottomFrameLayout, fragment, tag);
        transaction.commit();
    }

    @Override
    public void showLoader() {
        ProgressDialog2.showIfAbsent(getSupportFragmentManager());
    }

    @Override
    public void showObjectList(boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (animate) {
            transaction.setCustomAnimations(R.anim.fragment_in, 0);
        }

        String tag = "TAG_CURR_FRAGMENT";

        AreasFragment fragment = new AreasFragment();
        fragment.setState(state);
        transaction.replace(R.id.bottomFrameLayout, fragment, tag);
        transaction.commit();

    }
}
