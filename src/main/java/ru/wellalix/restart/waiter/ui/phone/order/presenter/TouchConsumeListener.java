/*
 * Stateless singleton that consumes every touch by returning true, as TouchBlockListener does; it
 * is set on the overlay while the price pad is shown.
 */
package ru.wellalix.restart.waiter.ui.phone.order.presenter;

import android.view.MotionEvent;
import android.view.View;

final class TouchConsumeListener implements View.OnTouchListener {

    private static final TouchConsumeListener INSTANCE = new TouchConsumeListener();

    private TouchConsumeListener() {
    }

    public static View.OnTouchListener getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return true;
    }
}
