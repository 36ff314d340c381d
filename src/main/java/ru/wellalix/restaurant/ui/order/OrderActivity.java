/*
 * Hosts the order fragment and keeps a binding to UpdateDataService from onStart to onStop.
 * Activity results and the back button both go to the fragment found by R.id.order_fragment. The
 * default back behaviour applies only when that fragment is missing, and in that case a result is
 * dropped.
 */
package ru.wellalix.restaurant.ui.order;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.background.UpdateDataBinder;
import ru.wellalix.restaurant.background.UpdateDataService;

/** Экран просмотра заказа. */
public class OrderActivity extends FragmentActivity {
    /**
     * One connection object is created with the activity and used for every bind and unbind,
     * because unbindService needs the same object that was passed to bindService.
     */
    private final ServiceConnection connection = new OrderServiceConnection(this);
    UpdateDataBinder service;
    /**
     * onStop reads this flag to decide whether to unbind; nothing in this class sets it to true.
     */
    boolean bound = false;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // super.onActivityResult is not called, so a result reaches only this fragment.
        OrderFragment orderFragment = (OrderFragment) getSupportFragmentManager().findFragmentById(R.id.order_fragment);
        if (orderFragment != null) {
            orderFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        OrderFragment orderFragment = (OrderFragment) getSupportFragmentManager().findFragmentById(R.id.order_fragment);
        if (orderFragment != null) {
            // While the fragment is present the activity does not finish here; whether the screen
            // closes is left to saveOrderIfNeeded.
            orderFragment.saveOrderIfNeeded();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order);
    }

    @Override
    protected void onStart() {
        super.onStart();
        final Intent intent = new Intent(this, UpdateDataService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running and keeps it alive
        // while the binding lasts.
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        if (bound) {
            unbindService(connection);
        }
        super.onStop();
    }
}
