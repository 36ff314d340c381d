package ru.wellalix.restaurant.tasks;

/**
 * User rights check callback
 */
public interface RightsCallback {
    /**
     * SaveCardTask calls one of these on the main thread after saving.
     */
    void onSuccess();
    void onFailure();
}
