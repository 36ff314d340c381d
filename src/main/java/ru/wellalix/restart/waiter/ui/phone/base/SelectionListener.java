/*
 * Callback for an item reported as selected, passed as a plain Object.
 */
package ru.wellalix.restart.waiter.ui.phone.base;

public interface SelectionListener {
    void onSelected(Object o);
}
