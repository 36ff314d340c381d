package ru.wellalix.restart.waiter.model;

/**
 * Receives warnings as text and errors as a code plus text.
 */
public interface ModifierErrorListener {
    void onWarning(String message);

    void onError(int code, String message);
}
