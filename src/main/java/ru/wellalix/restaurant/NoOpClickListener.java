/*
 * Provides one shared View.OnClickListener whose onClick does nothing; getInstance returns the
 * same object every time.
 */
package ru.wellalix.restaurant;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {

    private static final NoOpClickListener INSTANCE = new NoOpClickListener();

    private NoOpClickListener() {
    }

    static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View v) {
    }
}
