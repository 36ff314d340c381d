/*
 * Declares one callback, complete, for objects that can be finished.
 */
package ru.wellalix.restart.waiter.model;

public interface Completable {
    void complete();
}
