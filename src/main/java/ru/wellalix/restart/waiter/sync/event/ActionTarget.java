/*
 * What an Action, ErrorEvent or FullUpdateEvent applies to.
 */
package ru.wellalix.restart.waiter.sync.event;

public enum ActionTarget {
    ORDER,
    DATA,
    MESSAGES
}
