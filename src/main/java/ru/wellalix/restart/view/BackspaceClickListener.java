/*
 * Click listener for the backspace button: every click sends key code 102 to the owning
 * DigitalKeyboardView's keyboard through onKey, the same call ActionClickListener makes with its
 * bound key.
 */
package ru.wellalix.restart.view;

import android.view.View;

final class BackspaceClickListener implements View.OnClickListener {

    private final DigitalKeyboardView view;

    private BackspaceClickListener(DigitalKeyboardView view) {
        this.view = view;
    }

    public static View.OnClickListener create(DigitalKeyboardView view) {
        return new BackspaceClickListener(view);
    }

    @Override
    public final void onClick(View v) {
        view.keyboard.onKey(102);
    }
}
