/*
 * Runnable that holds a raw List and a value callback, and when run passes both to the fragment's
 * showListDialog.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import java.util.List;

import ru.wellalix.restaurant.util.ValueCallback;

final class ListCourseTask implements Runnable {
    private final ItemListFragment presenter;
    /**
     * Only the reference is stored, so changes made to the list before the run are seen by
     * showListDialog.
     */
    private final List list;
    private final ValueCallback course;

    private ListCourseTask(ItemListFragment presenter, List list, ValueCallback course) {
        this.presenter = presenter;
        this.list = list;
        this.course = course;
    }

    public static Runnable create(ItemListFragment presenter,
                                  List list, ValueCallback course) {
        return new ListCourseTask(presenter, list, course);
    }

    @Override
    public final void run() {
        presenter.showListDialog(list, course);
    }
}
