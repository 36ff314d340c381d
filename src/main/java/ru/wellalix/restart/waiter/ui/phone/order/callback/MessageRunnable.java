package ru.wellalix.restart.waiter.ui.phone.order.callback;

/**
 * Deferred handling of the kitchen dialog answer. The array is stored by reference, so changes made to it
 * before run are shown.
 */
final class MessageRunnable implements Runnable {

    private final OrderPresenter owner;
    private final int index;
    private final String[] messages;

    private MessageRunnable(OrderPresenter owner, int index, String[] messages) {
        this.owner = owner;
        this.index = index;
        this.messages = messages;
    }

    public static Runnable create(OrderPresenter owner, int index, String[] messages) {
        return new MessageRunnable(owner, index, messages);
    }

    @Override
    public final void run() {
        OrderPresenter.onSendResult(owner, index, messages);
    }
}
