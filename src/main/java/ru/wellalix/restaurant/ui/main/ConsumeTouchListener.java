/*
 * Singleton touch listener that passes every touch event to OrdersListFragment.consumeTouch and
 * returns that result as the handled flag, so every view using it shares one instance.
 */
package ru.wellalix.restaurant.ui.main;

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
    public final boolean onTouch(View view, MotionEvent event) {
        return OrdersListFragment.consumeTouch();
    }
}
