/*
 * Runnable that holds an order item, an index and a value callback, and when run passes all three
 * to the fragment's askGuestCount.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.util.ValueCallback;

final class IndexItemCourseTask implements Runnable {
    private final ItemListFragment presenter;
    private final int index;
    private final NamedOrderItem item;
    private final ValueCallback course;

    /**
     * The constructor takes the index before the item.
     */
    private IndexItemCourseTask(ItemListFragment presenter, int index,
                                NamedOrderItem item, ValueCallback course) {
        this.presenter = presenter;
        this.index = index;
        this.item = item;
        this.course = course;
    }

    public static Runnable create(ItemListFragment presenter, int index,
                                  NamedOrderItem item, ValueCallback course) {
        return new IndexItemCourseTask(presenter, index, item, course);
    }

    @Override
    public final void run() {
        // Here the item goes first and the index second, so keep this swap in mind when either
        // signature changes.
        presenter.askGuestCount(item, index, course);
    }
}
