/*
 * Called after the menu navigator finishes loading a menu.
 */
package ru.wellalix.restart.waiter.menu;

public interface LoadFinishedListener {
    void onLoadFinished();
}
