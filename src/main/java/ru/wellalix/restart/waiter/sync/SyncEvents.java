/*
 * Static helpers, each of which posts one Action with target DATA and its own type on the default
 * EventBus. SyncService.onEvent turns that Action into work for the data scheduler. The calls
 * return after posting and reach the service only while it is registered on the bus.
 */
package ru.wellalix.restart.waiter.sync;

import org.greenrobot.eventbus.EventBus;

import ru.wellalix.restart.waiter.sync.event.Action;
import ru.wellalix.restart.waiter.sync.event.ActionTarget;
import ru.wellalix.restart.waiter.sync.event.ActionType;

public final class SyncEvents {

    public static void forceFullUpdate() {
        // Leads to a FORCE_FULL_UPDATE task, unlike the FULL_UPDATE task queued by fullUpdate.
        Action action = new Action(ActionTarget.DATA, ActionType.FORCE_FULL_UPDATE);
        EventBus.getDefault().post(action);
    }

    public static void fullUpdate() {
        Action action = new Action(ActionTarget.DATA, ActionType.FULL_UPDATE);
        EventBus.getDefault().post(action);
    }

    public static void startDataUpdates() {
        Action action = new Action(ActionTarget.DATA, ActionType.START_DATA_UPDATES);
        EventBus.getDefault().post(action);
    }

    public static void stopDataUpdates() {
        Action action = new Action(ActionTarget.DATA, ActionType.STOP_DATA_UPDATES);
        EventBus.getDefault().post(action);
    }

    public static void interruptDataLoading() {
        // Leads to a STOP_UPDATES task in the data scheduler's queue rather than a stop of
        // periodic updates.
        Action action = new Action(ActionTarget.DATA, ActionType.INTERRUPT_DATA_LOADING);
        EventBus.getDefault().post(action);
    }

}
