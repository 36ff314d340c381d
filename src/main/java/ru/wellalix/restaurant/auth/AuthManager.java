/*
 * Enum singleton that runs a login on one background thread and passes its result or error to an
 * attached AuthListener. When no listener is attached, the result is kept and replayed by the next
 * attach. After pause, results are dropped until login or attach clears the flag. Every method
 * that touches state is synchronized on the instance, so worker and UI calls see the same fields.
 */
package ru.wellalix.restaurant.auth;

import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Responsible for background loading of user data upon login
 */
public enum AuthManager {
    INSTANCE;

    private ExecutorService executor;
    private boolean hasBundle;
    private boolean hasError;
    private AuthListener listener;
    private Bundle pendingBundle;
    private String pendingError;
    private boolean paused;

    private AuthManager() {
        // A single worker thread means submitted logins run one at a time, in submission order.
        executor = Executors.newSingleThreadExecutor();
        hasBundle = false;
        hasError = false;
        pendingBundle = null;
        pendingError = "";
        paused = false;
    }

    public static AuthManager getInstance() {
        return INSTANCE;
    }

    public final synchronized void pause() {
        paused = true;
    }

    /**
     * Called from the worker thread. While paused, the bundle is discarded rather than stored.
     * With no listener, it is kept for attach to replay, and the listener is called while the lock
     * is held.
     */
    public final synchronized void deliverBundle(Bundle result) {
        if (!paused) {
            if (listener != null) {
                listener.onLoggedIn(result);
            } else {
                hasBundle = true;
                pendingBundle = result;
            }
        }
    }

    /**
     * Any pause from an earlier login is lifted before the loader is queued, so its result can
     * reach the listener.
     */
    public final synchronized void login(String userId) {
        // Any login clears the paused state
        paused = false;

        executor.execute(new RightsLoader(userId, this));
    }

    /**
     * Clears pause and then replays a stored result. When both flags are set, the stored bundle
     * takes priority over the stored error.
     */
    public final synchronized void attach(AuthListener listener2) {
        paused = false;
        listener = listener2;
        if(hasBundle) {
            deliverBundle(pendingBundle);
        } else if(hasError) {
            deliverError(pendingError);
        }
    }

    public final synchronized void detach() {
        listener = null;
    }

    /**
     * Same rules as deliverBundle: dropped while paused, and stored in place of any earlier
     * pending error when no listener is attached.
     */
    public final synchronized void deliverError(String error) {
        if(!paused) {
            if(listener != null) {
                listener.onLoginError(error);
            } else {
                hasError = true;
                pendingError = error;
            }
        }
    }

    // Reset the listener and pending state
    public final synchronized void reset() {
        listener = null;
        hasBundle = false;
        hasError = false;
        paused = false;
        pendingBundle = null;
    }
}
