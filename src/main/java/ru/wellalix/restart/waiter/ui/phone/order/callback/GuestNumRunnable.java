package ru.wellalix.restart.waiter.ui.phone.order.callback;

/**
 * Deferred course delay update. Both values are passed on unchanged, so a null boxed value reaches
 * applyCourseDelay as null.
 */
final class GuestNumRunnable implements Runnable {

    private final OrderPresenter owner;
    private final int guestNum;
    private final Integer guestNumValue;

    private GuestNumRunnable(OrderPresenter owner, int guestNum, Integer guestNumValue) {
        this.owner = owner;
        this.guestNum = guestNum;
        this.guestNumValue = guestNumValue;
    }

    public static Runnable create(OrderPresenter owner, int guestNum, Integer guestNumValue) {
        return new GuestNumRunnable(owner, guestNum, guestNumValue);
    }

    @Override
    public final void run() {
        OrderPresenter.applyCourseDelay(owner, guestNum, guestNumValue);
    }
}
