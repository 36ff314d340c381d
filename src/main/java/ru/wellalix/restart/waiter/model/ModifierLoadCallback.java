/*
 * Receives either the loaded result or the failure's message, which may be null.
 */
package ru.wellalix.restart.waiter.model;

public interface ModifierLoadCallback {
    void onLoaded(ModifierLoadResult result);

    void onError(String message);
}
