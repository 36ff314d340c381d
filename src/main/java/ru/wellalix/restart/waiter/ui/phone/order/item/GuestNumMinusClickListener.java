/*
 * Handles the guest-number minus button; each tap calls refreshGuests on the fragment's presenter,
 * and the fragment's setCourse enables or disables the button from its canDecCourse flag.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

import android.view.View;

final class GuestNumMinusClickListener implements View.OnClickListener {
    private final ItemPropertiesFragment fragment;

    private GuestNumMinusClickListener(ItemPropertiesFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ItemPropertiesFragment fragment) {
        return new GuestNumMinusClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.presenter.refreshGuests();
    }
}
