/*
 * Runnable that captures an activity and an AppConfig item and hands both to
 * OrderActivity.updateItem when run, so updating that item can be queued as a separate task.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import ru.wellalix.restaurant.model.AppConfig;

final class OrderUpdateRunnable implements Runnable {

    private final OrderActivity activity;
    private final AppConfig item;

    private OrderUpdateRunnable(OrderActivity activity, AppConfig item) {
        this.activity = activity;
        this.item = item;
    }

    public static Runnable create(OrderActivity activity, AppConfig item) {
        return new OrderUpdateRunnable(activity, item);
    }

    @Override
    public void run() {
        OrderActivity.updateItem(activity, item);
    }
}
