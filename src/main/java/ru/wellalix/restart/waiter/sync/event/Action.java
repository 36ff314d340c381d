/*
 * Immutable event pairing what an action applies to with what to do, as SyncEventPoster posts to
 * EventBus.
 */
package ru.wellalix.restart.waiter.sync.event;

public final class Action {
    private final ActionTarget target;
    private final ActionType type;

    public Action(ActionTarget target, ActionType type) {
        this.target = target;
        this.type = type;
    }

    public final ActionType getType() {
        return type;
    }

    public final ActionTarget getTarget() {
        return target;
    }

    @Override
    public final String toString() {
        // Shows only the type; the target is left out.
        return "Action{" +
                "updateType=" + type +
                '}';
    }
}
