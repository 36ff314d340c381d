/*
 * Click listener that hands a fixed key code to the owning DigitalKeyboardView's keyboard through
 * onKey; create binds the view and key once, so each button gets its own instance.
 */
package ru.wellalix.restart.view;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {

    private final DigitalKeyboardView view;
    private final int key;

    private ActionClickListener(DigitalKeyboardView view, int key) {
        this.view = view;
        this.key = key;
    }

    public static View.OnClickListener create(DigitalKeyboardView view, int key) {
        return new ActionClickListener(view, key);
    }

    @Override
    public final void onClick(View v) {
        view.keyboard.onKey(key);
    }
}
