/*
 * Runnable that calls OrderActivity.setFlag on the captured activity when run. The constructor
 * fixes the flag to false, so it never passes true.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

final class OrderFlagRunnable implements Runnable {

    private final OrderActivity activity;
    private final boolean flag;

    private OrderFlagRunnable(OrderActivity activity) {
        this.activity = activity;
        this.flag = false;
    }

    public static Runnable create(OrderActivity activity) {
        return new OrderFlagRunnable(activity);
    }

    @Override
    public void run() {
        OrderActivity.setFlag(activity, flag);
    }
}
