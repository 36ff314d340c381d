/*
 * Operations an Action requests; SyncEventPoster posts FULL_UPDATE and START_DATA_UPDATES.
 */
package ru.wellalix.restart.waiter.sync.event;

public enum ActionType {
    FORCE_FULL_UPDATE,
    FULL_UPDATE,
    START_DATA_UPDATES,
    STOP_DATA_UPDATES,
    INTERRUPT_DATA_LOADING
}
