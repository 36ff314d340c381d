/*
 * Handles the confirm and cancel buttons of an AddCourseDialog by comparing the clicked view with
 * the dialog's two button fields.
 */
package ru.wellalix.restaurant.dialogs;

import android.view.View;

final class AddCourseButtonListener implements View.OnClickListener {

    final AddCourseDialog dialog;

    AddCourseButtonListener(AddCourseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (v == dialog.confirmButton) {
            // Confirm always picks the first entry of courseNumbers.
            dialog.selectCourse((Integer) dialog.courseNumbers.get(0));
        } else if (v == dialog.cancelButton) {
            dialog.dismiss();
        }
    }
}
