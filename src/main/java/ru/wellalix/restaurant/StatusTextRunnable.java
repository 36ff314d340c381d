/*
 * Pairs a MessageListActivity with one message; run passes the message to showStatusMessage on the
 * running thread, and create is the only way to build one.
 */
package ru.wellalix.restaurant;

final class StatusTextRunnable implements Runnable {
    private final MessageListActivity activity;
    private final String message;

    private StatusTextRunnable(MessageListActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    static Runnable create(MessageListActivity activity, String message) {
        return new StatusTextRunnable(activity, message);
    }

    @Override
    public void run() {
        activity.showStatusMessage(message);
    }
}
