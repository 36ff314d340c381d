/*
 * Callback invoked by ObservableValue with the newly set value.
 */
package ru.wellalix.restart.waiter.event;

public interface ValueListener {

    void onValueChanged(Object value);
}
