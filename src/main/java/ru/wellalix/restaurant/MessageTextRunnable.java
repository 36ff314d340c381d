/*
 * Captures a MessageListActivity and one text string, and when run hands the text to
 * showTextMessage on the running thread; instances come only from create.
 */
package ru.wellalix.restaurant;

final class MessageTextRunnable implements Runnable {

    private final MessageListActivity activity;
    private final String message;

    private MessageTextRunnable(MessageListActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    static Runnable create(MessageListActivity activity, String message) {
        return new MessageTextRunnable(activity, message);
    }

    @Override
    public void run() {
        activity.showTextMessage(message);
    }
}
