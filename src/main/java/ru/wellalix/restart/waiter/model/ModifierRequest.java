package ru.wellalix.restart.waiter.model;

/**
 * A request configured with a host and a token, then started or cancelled.
 */
public interface ModifierRequest {
    void setHost(String value);

    void setToken(String value);

    void start();

    void cancel();
}
