/*
 * Collects a fragment manager, a list of course numbers and a callback, then creates an
 * AddCourseDialog, copies the callback and list straight into its fields and shows it under a
 * fixed tag.
 */
package ru.wellalix.restaurant.dialogs;

import android.support.v4.app.FragmentManager;

import java.util.List;

import ru.wellalix.restaurant.util.ItemCallback;

public final class AddCourseDialogBuilder {
    private FragmentManager fragmentManager;
    private List courses;
    private ItemCallback listener;

    public AddCourseDialogBuilder setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public AddCourseDialogBuilder setCourses(List courses) {
        this.courses = courses;
        return this;
    }

    public AddCourseDialogBuilder setListener(ItemCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The list is handed over by reference rather than written into fragment arguments.
     */
    public void show() {
        AddCourseDialog dialog = new AddCourseDialog();
        dialog.courseCallback = listener;
        dialog.courseNumbers = courses;
        dialog.show(fragmentManager, "add-new-course-dialog");
    }
}
