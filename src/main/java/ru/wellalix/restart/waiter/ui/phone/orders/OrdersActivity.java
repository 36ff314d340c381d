/*
 * Hosts the orders screen, whose fragment comes from the activity_phone_orders layout. New intents
 * either open the message list or pass an order update to that fragment. finish removes the sticky
 * full-update and error events and posts a stop-updates action for orders before closing. Back is
 * given to the fragment's onReady when the fragment is present.
 */
package ru.wellalix.restart.waiter.ui.phone.orders;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import ru.wellalix.restart.waiter.sync.event.Action;
import ru.wellalix.restart.waiter.sync.event.ActionTarget;
import ru.wellalix.restart.waiter.sync.event.ActionType;
import ru.wellalix.restart.waiter.sync.event.ErrorEvent;
import ru.wellalix.restart.waiter.sync.event.FullUpdateEvent;
import ru.wellalix.restart.waiter.ui.phone.base.BaseActivity;
import ru.wellalix.restart.waiter.ui.phone.base.BaseFragment;
import ru.wellalix.restaurant.MessageListActivity;
import ru.wellalix.restaurant.R;

public class OrdersActivity extends BaseActivity{



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("OrdersActivity", "[onCreate] link=" + this);
        setContentView(R.layout.activity_phone_orders);
        Log.i("OrdersActivity", "onCreate " + this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("OrdersActivity", "onNewIntent intent=" + intent);
        // When the messages flag is set, the order extras are not read at all.
        if (intent.getBooleanExtra("ARG_MESSAGES", false)) {
            Intent messagesIntent = new Intent(this, MessageListActivity.class);
            startActivity(messagesIntent);
        } else{
            OrdersFragment ordersFragment = (OrdersFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_orders);

            String orderId = intent.getStringExtra("param-order-id");
            // If the extra is missing, the type defaults to 0, and orderId may be null. Both are
            // passed on to the presenter unchanged.
            int type = intent.getIntExtra("param-update-type", 0);

            // The fragment can be absent if the layout has not attached it yet, and then the
            // update is dropped.
            if (ordersFragment != null) {
                ordersFragment.applyOrderUpdate(type, orderId);
            }
        }
    }

    @Override
    public void finish() {

        final EventBus bus = EventBus.getDefault();

        // Sticky events are handed to any later subscriber when it registers. Removing them here
        // keeps a stale full update or error from reaching the next screen.
        bus.removeStickyEvent(FullUpdateEvent.class);
        bus.removeStickyEvent(ErrorEvent.class);

        // The stop action is posted before super.finish(), so it goes out while the activity is
        // still finishing.
        bus.post(new Action(ActionTarget.ORDER, ActionType.STOP_DATA_UPDATES));
        super.finish();
    }
    @Override
    public void onBackPressed() {
        // If the fragment is found, super.onBackPressed() is not called, so Back does not close
        // the activity.
        BaseFragment fragment = (BaseFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_orders);
        if(fragment != null) {
            fragment.onReady();
        } else {
            super.onBackPressed();
        }
    }
}
