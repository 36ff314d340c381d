package ru.wellalix.restart.waiter.ui.phone.order.callback;

import android.content.DialogInterface;

import ru.wellalix.restaurant.util.ValueCallback;
import ru.wellalix.restaurant.util.ValueHolder;

/**
 * On dismissal reports -1 to the callback unless the holder says an entry was picked. Arguments go
 * table first, then course, which is the reverse order of CourseTableClickListener.
 */
final class TableCourseDismissListener implements DialogInterface.OnDismissListener {
    private final ValueHolder table;
    private final ValueCallback course;

    private TableCourseDismissListener(ValueHolder table, ValueCallback course) {
        this.table = table;
        this.course = course;
    }

    public static DialogInterface.OnDismissListener create(ValueHolder table, ValueCallback course) {
        return new TableCourseDismissListener(table, course);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (!(Boolean) table.getValue()) {
            course.accept(-1);
        }
    }
}
