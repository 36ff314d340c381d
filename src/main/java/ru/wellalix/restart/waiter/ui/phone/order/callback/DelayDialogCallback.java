/*
 * Declares two callbacks that each receive a delay as a whole number.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

public interface DelayDialogCallback {

    void onDelayConfirmed(int delay);

    void onDelayChanged(int delay);
}
