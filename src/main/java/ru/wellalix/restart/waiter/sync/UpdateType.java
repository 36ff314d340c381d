/*
 * Kinds of update an UpdateTask carries through UpdateScheduler2's queue.
 */
package ru.wellalix.restart.waiter.sync;

enum UpdateType {
    FAST_UPDATE,
    CHECK_LAST_NEW_DATE,
    STOP_UPDATES,
    FORCE_FULL_UPDATE,
    FULL_UPDATE
}
