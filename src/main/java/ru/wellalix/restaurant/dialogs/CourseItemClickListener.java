/*
 * Maps a tap in the print-courses list to a course number for the callback, then closes the
 * dialog.
 */
package ru.wellalix.restaurant.dialogs;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import ru.wellalix.restaurant.util.ValueCallback;

final class CourseItemClickListener implements AdapterView.OnItemClickListener {

    private DialogFragment dialog;
    private List courses;
    private ValueCallback callback;

    public CourseItemClickListener(DialogFragment dialog, ValueCallback callback, List courses) {
        this.dialog = dialog;
        this.courses = courses;
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row after the last course is the extra "print all" row, reported as 0. Example:
        // courses [1, 2] give rows 0-1 for them and row 2 for 0.
        if (position == courses.size())
            callback.accept(0);
        else
            callback.accept(courses.get(position));
        dialog.dismiss();
    }
}
