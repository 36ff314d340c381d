/*
 * Passes the course number at the tapped position to AddCourseDialog.selectCourse, so list rows
 * must line up with courseNumbers.
 */
package ru.wellalix.restaurant.dialogs;

import android.view.View;
import android.widget.AdapterView;

final class CourseSelectListener implements AdapterView.OnItemClickListener {

    final AddCourseDialog dialog;

    CourseSelectListener(AddCourseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.selectCourse((Integer) dialog.courseNumbers.get(position));
    }
}
