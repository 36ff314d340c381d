/*
 * Collects the error message, the reprint and ignore actions and a fragment manager, then creates
 * a PrintErrorDialog, copies them into its fields and shows it.
 */
package ru.wellalix.restaurant.dialogs;

import android.support.v4.app.FragmentManager;

import ru.wellalix.restaurant.util.VoidAction;

public final class PrintErrorDialogBuilder {
    private FragmentManager fragmentManager;
    private String message;
    private VoidAction reprintAction;
    private VoidAction ignoreAction;

    public PrintErrorDialogBuilder setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public PrintErrorDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public PrintErrorDialogBuilder setReprintAction(VoidAction action) {
        this.reprintAction = action;
        return this;
    }

    /**
     * Both actions must be set before showing, because the dialog dismisses itself in onStart if
     * either is null.
     */
    public void show() {
        PrintErrorDialog dialog = new PrintErrorDialog();
        dialog.reprintAction = reprintAction;
        dialog.ignoreAction = ignoreAction;
        dialog.message = message;
        dialog.show(fragmentManager, "printing-error-dialog");
    }

    /**
     * Setters return the builder, so they chain in any order before show.
     */
    public PrintErrorDialogBuilder setIgnoreAction(VoidAction action) {
        this.ignoreAction = action;
        return this;
    }
}
