package ru.wellalix.restart.waiter.model;

/**
 * Receives warnings as text, and the close of an order as its change flag plus its id.
 */
public interface ModifierErrorListener {
    void onWarning(String message);

    void onClosed(int code, String message);
}
