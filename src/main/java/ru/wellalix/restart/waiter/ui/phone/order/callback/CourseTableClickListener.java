package ru.wellalix.restart.waiter.ui.phone.order.callback;

import android.content.DialogInterface;

import ru.wellalix.restaurant.util.ValueCallback;
import ru.wellalix.restaurant.util.ValueHolder;

/**
 * Passes the clicked index to the callback and marks the holder as picked, so this listener holds
 * no fragment instance, only the callback and holder.
 */
final class CourseTableClickListener implements DialogInterface.OnClickListener {
    private final ValueCallback course;
    private final ValueHolder table;

    private CourseTableClickListener(ValueCallback course, ValueHolder table) {
        this.course = course;
        this.table = table;
    }

    public static DialogInterface.OnClickListener create(ValueCallback course, ValueHolder table) {
        return new CourseTableClickListener(course, table);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        course.accept(which);
        table.setValue(true);
    }
}
