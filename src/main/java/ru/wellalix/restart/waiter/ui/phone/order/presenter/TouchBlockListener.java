/*
 * Stateless singleton touch listener that returns true for every event, so the view it is set on
 * consumes all touches; used while the guest-number pad is shown.
 */
package ru.wellalix.restart.waiter.ui.phone.order.presenter;

import android.view.MotionEvent;
import android.view.View;

final class TouchBlockListener implements View.OnTouchListener {

    private static final TouchBlockListener INSTANCE = new TouchBlockListener();

    private TouchBlockListener() {
    }

    public static View.OnTouchListener getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return true;
    }
}
