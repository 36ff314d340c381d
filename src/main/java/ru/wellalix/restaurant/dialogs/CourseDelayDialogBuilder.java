/*
 * Collects the settings for a CourseDelayDialog through chained with-methods, then creates and
 * shows the dialog in a single call to show. Int values that are never set stay 0, and references
 * that are never set stay null.
 */
package ru.wellalix.restaurant.dialogs;

import android.support.v4.app.FragmentManager;

import ru.wellalix.restaurant.util.PairCallback;

public final class CourseDelayDialogBuilder {
    private int initialValue = 0;
    private int step = 0;
    private PairCallback listener;
    private FragmentManager fragmentManager;

    public CourseDelayDialogBuilder() {
    }

    public CourseDelayDialogBuilder withInitialValue(int initialValue) {
        this.initialValue = initialValue;

        return this;
    }

    public CourseDelayDialogBuilder withStep(int step) {
        this.step = step;

        return this;
    }

    public CourseDelayDialogBuilder withFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;

        return this;
    }

    public CourseDelayDialogBuilder withListener(PairCallback listener) {
        this.listener = listener;

        return this;
    }

    /**
     * Needs withFragmentManager beforehand. The dialog is added under the tag course-delay-dialog,
     * and each call creates a new instance, so two calls show two dialogs.
     */
    public void show() {
        CourseDelayDialog dialog = new CourseDelayDialog();
        dialog.initialDelay = step;
        dialog.delayCount = initialValue;
        dialog.course = listener;

        dialog.show(fragmentManager, "course-delay-dialog");
    }
}
