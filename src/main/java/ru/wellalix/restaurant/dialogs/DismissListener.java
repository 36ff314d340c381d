/*
 * Single-method callback that MenuDialog invokes after it has been dismissed.
 */
package ru.wellalix.restaurant.dialogs;

public interface DismissListener {
    void onDismissed();
}
