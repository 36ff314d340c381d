/*
 * Callback for a clicked adapter item, passed as a plain Object.
 */
package ru.wellalix.restart.waiter.ui.phone.base;

public interface ItemClickListener {
    void onItemClick(Object o);
}
