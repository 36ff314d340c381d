/*
 * Keeps one OrderCreateState alive across activity recreation by retaining this fragment, so
 * getState returns the same state object after a configuration change.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public final class OrderCreateFragment extends Fragment {

    private OrderCreateState state = new OrderCreateState();

    public OrderCreateState getState() {
        return state;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

}
