/*
 * Holds a failure's ActionTarget, in the field named updateType, and its cause text, both in final
 * fields; toString renders both with the cause in quotes.
 */
package ru.wellalix.restart.waiter.sync.event;

public class ErrorEvent {
    private final ActionTarget updateType;
    private final String errorCause;

    public ErrorEvent(ActionTarget updateType, String errorCause) {
        this.updateType = updateType;
        this.errorCause = errorCause;
    }

    public final ActionTarget getUpdateType() {
        return updateType;
    }

    public final String getErrorCause() {
        return errorCause;
    }

    @Override
    public String toString() {
        return "ErrorEvent{" +
                "updateType=" + updateType +
                ", errorCause='" + errorCause + '\'' +
                '}';
    }
}
