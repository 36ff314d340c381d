/*
 * Gathers the fragment manager, guest list and result callback, then opens a new GuestNumDialog
 * with them under a fixed tag. Setters return the builder so calls can be chained. Each call to
 * show creates and shows another dialog.
 */
package ru.wellalix.restart.waiter.ui.phone.order.guest;

import android.support.v4.app.FragmentManager;

import java.util.List;

import ru.wellalix.restaurant.util.ValueCallback;

public final class GuestRecheckDialogBuilder {

    private FragmentManager fragmentManager;
    private List guests;
    private ValueCallback listener;

    public GuestRecheckDialogBuilder(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public GuestRecheckDialogBuilder setGuests(List guests) {
        this.guests = guests;
        return this;
    }

    public GuestRecheckDialogBuilder setListener(ValueCallback listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        GuestNumDialog dialog = new GuestNumDialog();
        // Handed over through package-private fields rather than fragment arguments; the dialog
        // keeps them by retaining its instance across configuration changes.
        dialog.guests = guests;
        dialog.callback = listener;

        dialog.show(fragmentManager, "fragment-recheck-dialog");
    }
}
