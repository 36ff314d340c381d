/*
 * Stateless singleton that returns false for every touch, reporting the event as not handled;
 * hideKeyboard sets it on the overlay when hiding it.
 */
package ru.wellalix.restart.waiter.ui.phone.order.presenter;

import android.view.MotionEvent;
import android.view.View;

final class TouchPassThroughListener implements View.OnTouchListener {

    private static final TouchPassThroughListener INSTANCE = new TouchPassThroughListener();

    private TouchPassThroughListener() {
    }

    public static View.OnTouchListener getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return false;
    }
}
