/*
 * Click listener that passes its bound key code to the owning DigitalKeyboardView's keyboard
 * through pressKey, whereas ActionClickListener calls onKey; create makes one instance per key.
 */
package ru.wellalix.restart.view;

import android.view.View;

final class KeyClickListener implements View.OnClickListener {

    private final DigitalKeyboardView view;
    private final int key;

    private KeyClickListener(DigitalKeyboardView view, int key) {
        this.view = view;
        this.key = key;
    }

    public static View.OnClickListener create(DigitalKeyboardView view, int key) {
        return new KeyClickListener(view, key);
    }

    @Override
    public final void onClick(View v) {
        view.keyboard.pressKey(key);
    }
}
