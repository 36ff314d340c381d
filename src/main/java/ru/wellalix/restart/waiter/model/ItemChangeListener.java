/*
 * Callback interface with one method, onChanged, that takes an AppConfig.
 */
package ru.wellalix.restart.waiter.model;

import ru.wellalix.restaurant.model.AppConfig;

public interface ItemChangeListener {
    void onChanged(AppConfig config);
}
