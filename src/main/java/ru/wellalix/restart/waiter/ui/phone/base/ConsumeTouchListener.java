/*
 * One shared touch listener that reports every touch as handled, so the view it is set on stops
 * touches from falling through to views behind it.
 */
package ru.wellalix.restart.waiter.ui.phone.base;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    private static final ConsumeTouchListener INSTANCE = new ConsumeTouchListener();

    private ConsumeTouchListener() {
    }

    public static View.OnTouchListener getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true; // consume all
    }
}
