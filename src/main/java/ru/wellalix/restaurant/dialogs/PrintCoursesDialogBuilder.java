/*
 * Collects the course list, callback and fragment manager, then creates a PrintCoursesDialog,
 * assigns the list and callback directly to its fields and shows it under a fixed tag.
 */
package ru.wellalix.restaurant.dialogs;

import android.support.v4.app.FragmentManager;

import java.util.List;

import ru.wellalix.restaurant.util.ValueCallback;

public final class PrintCoursesDialogBuilder {
    private FragmentManager fragmentManager;
    private List courses;
    private ValueCallback callback;

    public PrintCoursesDialogBuilder setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public PrintCoursesDialogBuilder setCourses(List courses) {
        this.courses = courses;
        return this;
    }

    public PrintCoursesDialogBuilder setCallback(ValueCallback callback) {
        this.callback = callback;
        return this;
    }

    public void show() {
        PrintCoursesDialog dialog = new PrintCoursesDialog();
        dialog.callback = callback;
        // These are plain fields, not arguments; after recreation they are null and the dialog
        // closes itself in onStart.
        dialog.courses = courses;
        dialog.show(fragmentManager, "print-course-dialog");
    }
}
