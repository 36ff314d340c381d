/*
 * Adapts an OrderSyncScheduler to the SharedPreferences listener interface; the private
 * constructor leaves create as the only way to build one, and each callback reads the scheduler's
 * prefListener field at call time, so replacing that field redirects later changes.
 */
package ru.wellalix.restart.waiter.sync;

import android.content.SharedPreferences;

/**
 * Forwards every preference change, with its key, to the scheduler's prefListener.
 */
final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final OrderSyncScheduler controller;

    private PreferenceChangeListener(OrderSyncScheduler controller) {
        this.controller = controller;
    }

    public static SharedPreferences.OnSharedPreferenceChangeListener create(OrderSyncScheduler controller) {
        return new PreferenceChangeListener(controller);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        controller.prefListener.onSharedPreferenceChanged(prefs, key);
    }
}
