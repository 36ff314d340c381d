package ru.wellalix.restaurant.tasks;

/**
 * Block status check callback
 */
public interface BlockCallback {
    /**
     * Called for an empty status or a failed request.
     */
    void onEmpty();
    /**
     * Called when the status is exactly "blocked".
     */
    void onBlocked();
    /**
     * Called for any other status, with that status text.
     */
    void onAccepted(String message);
}
