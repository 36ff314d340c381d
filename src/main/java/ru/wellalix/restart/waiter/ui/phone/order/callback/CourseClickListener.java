package ru.wellalix.restart.waiter.ui.phone.order.callback;

import android.content.DialogInterface;

import ru.wellalix.restaurant.util.ValueCallback;

/**
 * Unlike the table listener, this passes the dialog itself to the static handler along with the
 * clicked index.
 */
final class CourseClickListener implements DialogInterface.OnClickListener {
    private final ValueCallback course;

    private CourseClickListener(ValueCallback course) {
        this.course = course;
    }

    public static DialogInterface.OnClickListener create(ValueCallback course) {
        return new CourseClickListener(course);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ItemListFragment.onCourseClicked(course, dialog, which);
    }
}
