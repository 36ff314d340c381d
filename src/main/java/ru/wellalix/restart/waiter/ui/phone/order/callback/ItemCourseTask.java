/*
 * Runnable that holds an order item and a value callback, and when run passes both to the
 * fragment's askQuantity.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.util.ValueCallback;

final class ItemCourseTask implements Runnable {
    private final ItemListFragment presenter;
    private final NamedOrderItem item;
    private final ValueCallback course;

    private ItemCourseTask(ItemListFragment presenter, NamedOrderItem item, ValueCallback course) {
        this.presenter = presenter;
        this.item = item;
        this.course = course;
    }

    public static Runnable create(ItemListFragment presenter,
                                  NamedOrderItem item, ValueCallback course) {
        return new ItemCourseTask(presenter, item, course);
    }

    @Override
    public final void run() {
        // This task never reads or calls the callback; it hands it on untouched, so any reply
        // comes from askQuantity.
        presenter.askQuantity(item, course);
    }
}
