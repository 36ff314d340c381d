/*
 * Immutable event naming one synced entity by its sync key and EntityType, both taken from a
 * SyncStatusSource when built.
 */
package ru.wellalix.restart.waiter.sync.event;

import ru.wellalix.restart.waiter.sync.SyncStatusSource;

public final class EntityEvent {
    private final String entityId;
    private final EntityType entityType;

    public EntityEvent(SyncStatusSource model) {
        this.entityId = model.getSyncKey();
        // Uses the runtime class, which must be a class listed in EntityType, else fromClass
        // throws IllegalArgumentException.
        this.entityType = EntityType.fromClass(model.getClass());
    }

    public final String getEntityId() {
        return entityId;
    }

    public final EntityType getEntityType() {
        return entityType;
    }

    @Override
    public final String toString() {
        return "EntityEvent{" +
                "entityId='" + entityId + '\'' +
                ", entityType=" + entityType +
                '}';
    }
}
