/*
 * Shared click listener that does nothing; it holds no state, so one static instance serves every
 * caller that needs to swallow clicks.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {

    private static final NoOpClickListener INSTANCE = new NoOpClickListener();

    private NoOpClickListener() {
    }

    public static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onClick(View view) {
    }
}
