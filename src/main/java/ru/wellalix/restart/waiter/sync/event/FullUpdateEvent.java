/*
 * Reports a full update's progress for one ActionTarget, kept in the field named updateType, as a
 * FullUpdateState; both values are final and toString renders them.
 */
package ru.wellalix.restart.waiter.sync.event;

public class FullUpdateEvent {
    private final ActionTarget updateType;
    private final FullUpdateState state;

    public FullUpdateEvent(ActionTarget updateType, FullUpdateState state) {
        this.updateType = updateType;
        this.state = state;
    }

    public final ActionTarget getUpdateType() {
        return updateType;
    }

    public final FullUpdateState getState() {
        return state;
    }

    @Override
    public String toString() {
        return "FullUpdateEvent{" +
                "updateType=" + updateType +
                ", state=" + state +
                '}';
    }
}
