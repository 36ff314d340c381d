/*
 * Wraps one UpdateType; equals and hashCode depend only on that type, which lets
 * UpdateScheduler2.enqueue treat any two tasks of the same type as duplicates.
 */
package ru.wellalix.restart.waiter.sync;

public final class UpdateTask {


    private final UpdateType updateType;

    public UpdateTask(UpdateType updateType) {
        this.updateType = updateType;
    }

    public final UpdateType getUpdateType() {
        return updateType;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UpdateTask that = (UpdateTask) o;

        return updateType == that.updateType;

    }

    @Override
    public final int hashCode() {
        // A null type hashes to 0.
        return updateType != null ? updateType.hashCode() : 0;
    }
}
