/*
 * Progress stages a FullUpdateEvent reports for a full update.
 */
package ru.wellalix.restart.waiter.sync.event;

public enum FullUpdateState {
    STARTED,
    FINISHED,
    REQUEST_FOR_UPDATE
}
