/*
 * Collects the settings for a delay-picker dialog and shows it. Each setter stores one value and
 * returns the builder, so calls can be chained. show() copies title, step, count and listener
 * straight into the package fields of a new DelayDialogFragment and then displays it. Step and
 * count are 1 unless set.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import android.support.v4.app.FragmentManager;

import ru.wellalix.restaurant.util.ValueCallback;

public final class DelayDialogBuilder {

    private String title;
    private int step = 1;
    private int count = 1;
    private ValueCallback listener;
    private FragmentManager fragmentManager;

    public DelayDialogBuilder(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public DelayDialogBuilder setStep(int step) {
        this.step = step;
        return this;
    }

    public DelayDialogBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public DelayDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DelayDialogBuilder setListener(ValueCallback listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        DelayDialogFragment delayDialogFragment = new DelayDialogFragment();

        // Props
        delayDialogFragment.step = this.step;
        delayDialogFragment.count = this.count;
        delayDialogFragment.listener = this.listener;
        delayDialogFragment.title = this.title;

        // Each call makes a fresh fragment, so one builder can show the same settings again; every
        // dialog it shows uses the tag "delay-dialog".
        delayDialogFragment.show(fragmentManager, "delay-dialog");
    }
}
