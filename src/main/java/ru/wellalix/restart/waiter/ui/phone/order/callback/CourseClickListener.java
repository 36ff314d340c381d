package ru.wellalix.restart.waiter.ui.phone.order.callback;

import android.content.DialogInterface;

import ru.wellalix.restaurant.util.ValueCallback;

/**
 * Passes the clicked index to the callback, then closes the dialog itself, unlike the table
 * listener.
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
        course.accept(which);
        dialog.dismiss();
    }
}
