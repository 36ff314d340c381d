/*
 * Fluent builder for KeyboardFragment: each setter stores one option and returns the builder. show
 * copies every option onto a new fragment and adds it to the chosen container under
 * KeyboardFragment.TAG. into must be called before show, because show uses its fragment manager
 * and container id. The builder keeps no reference to the fragment, so calling show twice adds two
 * separate panels with the same settings.
 */
package ru.wellalix.restart.waiter.ui.phone.base;

import android.support.v4.app.FragmentManager;

import ru.wellalix.restaurant.util.ValueCallback;

public final class KeyboardFragmentBuilder {

    private FragmentManager fragmentManager;
    private int containerId;
    private boolean floatEnabled = false;
    /**
     * No setter changes this, so show always passes false.
     */
    private boolean cancelable = false;
    private float initialValue = 0;
    /**
     * show always copies this value over the fragment's own default, so values below 0 are refused
     * unless minValue sets a lower bound.
     */
    private float minValue = 0;
    /**
     * Stays positive infinity, and is handed to the keyboard that way, unless maxValue sets a
     * bound.
     */
    private float maxValue = Float.POSITIVE_INFINITY;
    private boolean simpleText = false;
    private boolean showValueHint = false;
    private boolean autoSubmit = false;
    private String title, countTitle;
    private ValueCallback callback;

    public KeyboardFragmentBuilder simpleText() {
        this.simpleText = true;
        return this;
    }

    public KeyboardFragmentBuilder initialValue(float value) {
        this.initialValue = value;
        return this;
    }

    public KeyboardFragmentBuilder into(FragmentManager fm, int containerId) {
        this.fragmentManager = fm;
        this.containerId = containerId;
        return this;
    }

    public KeyboardFragmentBuilder title(String title) {
        this.title = title;
        return this;
    }

    public KeyboardFragmentBuilder callback(ValueCallback callback) {
        this.callback = callback;
        return this;
    }

    public KeyboardFragmentBuilder floatEnabled(boolean floatEnabled) {
        this.floatEnabled = floatEnabled;
        return this;
    }

    public KeyboardFragmentBuilder showValueHint() {
        this.showValueHint = true;
        return this;
    }

    public KeyboardFragmentBuilder minValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    public KeyboardFragmentBuilder countTitle(String countTitle) {
        this.countTitle = countTitle;
        return this;
    }

    public KeyboardFragmentBuilder autoSubmit() {
        this.autoSubmit = true;
        return this;
    }

    public KeyboardFragmentBuilder maxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public void show() {
        KeyboardFragment keyboardFragment = new KeyboardFragment();
        keyboardFragment.floatEnabled = floatEnabled;
        keyboardFragment.cancelable = cancelable;
        keyboardFragment.initialValue = initialValue;
        keyboardFragment.minValue = minValue;
        keyboardFragment.maxValue = maxValue;
        keyboardFragment.simpleText = simpleText;
        keyboardFragment.title = title;
        keyboardFragment.countTitle = countTitle;
        keyboardFragment.callback = callback;
        keyboardFragment.autoSubmit = autoSubmit;
        keyboardFragment.showValueHint = showValueHint;
        // commit schedules the transaction rather than running it at once, so the fragment's views
        // exist only after the manager executes it.
        fragmentManager.beginTransaction().add(containerId, keyboardFragment, KeyboardFragment.TAG).commit();
    }

}
