/*
 * Posts Action events with target ORDER to EventBus's default instance, one for a full update and
 * one to start data updates, for whatever subscribers handle Action.
 */
package ru.wellalix.restart.waiter.sync;

import ru.wellalix.restart.waiter.sync.event.Action;
import ru.wellalix.restart.waiter.sync.event.ActionTarget;
import ru.wellalix.restart.waiter.sync.event.ActionType;

public final class SyncEventPoster {

    public static void startFullUpdate() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new Action(ActionTarget.ORDER, ActionType.FULL_UPDATE));
    }

    public static void startDataUpdates() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new Action(ActionTarget.ORDER, ActionType.START_DATA_UPDATES));
    }
}
