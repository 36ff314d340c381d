/*
 * Captures a MessageListActivity and a raw List, and when run passes that list to showMessageList
 * on the running thread; create is the only way to build one.
 */
package ru.wellalix.restaurant;

import java.util.List;

final class MessageListRunnable implements Runnable {

    private final MessageListActivity activity;
    private final List list;

    private MessageListRunnable(MessageListActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    static Runnable create(MessageListActivity activity, List list) {
        return new MessageListRunnable(activity, list);
    }

    @Override
    public void run() {
        activity.showMessageList(list);
    }
}
