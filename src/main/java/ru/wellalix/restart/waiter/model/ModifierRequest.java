package ru.wellalix.restart.waiter.model;

/**
 * Receives the outcome of sending an order: success, an error or a warning as text, or a cancel.
 */
public interface ModifierRequest {
    void onError(String message);

    void onWarning(String message);

    void onSuccess();

    void onCancel();
}
