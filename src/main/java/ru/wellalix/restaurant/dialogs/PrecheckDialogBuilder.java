/*
 * Collects guest numbers, a value callback and a fragment manager through chained setters. show
 * then creates a CoursePrintDialog, assigns these values to its fields and adds it under the tag
 * precheck-dialog.
 */
package ru.wellalix.restaurant.dialogs;

import android.support.v4.app.FragmentManager;

import java.util.List;

import ru.wellalix.restaurant.util.ValueCallback;

public final class PrecheckDialogBuilder {
    private List guestNumbers;
    private ValueCallback listener;
    private FragmentManager fragmentManager;

    public PrecheckDialogBuilder() {
    }

    public PrecheckDialogBuilder withFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;

        return this;
    }

    /**
     * The list is stored by reference. Its elements must be Integer, because the dialog unboxes
     * each one.
     */
    public PrecheckDialogBuilder withGuestNumbers(List guestNumbers) {
        this.guestNumbers = guestNumbers;

        return this;
    }

    public PrecheckDialogBuilder withListener(ValueCallback listener) {
        this.listener = listener;

        return this;
    }

    public void show() {
        CoursePrintDialog dialog = new CoursePrintDialog();
        dialog.guestNumbers = guestNumbers;
        dialog.printCallback = listener;
        dialog.show(fragmentManager, "precheck-dialog");
    }
}
