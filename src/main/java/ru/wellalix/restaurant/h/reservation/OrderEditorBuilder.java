/*
 * Collects the order, course with its time, and view, then build makes an OrderEditor from them
 * with a new RestaurantDao from the DatabaseHelper instance as its menu. Values never set stay
 * null or zero. Each build returns a new editor that shares the same order and view objects.
 */
package ru.wellalix.restaurant.h.reservation;

import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.Order2;

public final class OrderEditorBuilder {

    private OrderView view;
    private int courseNumber;
    private long time;
    private Order2 order;

    public OrderEditorBuilder withOrder(Order2 order) {
        this.order = order;
        return this;
    }

    public OrderEditorBuilder withCourse(int course, long time) {
        this.courseNumber = course;
        this.time = time;
        return this;
    }

    public OrderEditorBuilder withView(OrderView view) {
        this.view = view;
        return this;
    }

    public OrderEditor build() {
        OrderEditor editor = new OrderEditor();
        editor.menu = RestaurantDao.create(DatabaseHelper.getInstance());
        editor.view = this.view;
        editor.time = this.time;
        editor.courseNumber = this.courseNumber;
        editor.order = this.order;
        return editor;
    }

}
