/*
 * Handles the guest-number plus button; each tap calls refreshCourse on the fragment's presenter,
 * and the fragment's setCourse enables or disables the button from its canIncCourse flag.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

import android.view.View;

final class GuestNumPlusClickListener implements View.OnClickListener {
    private final ItemPropertiesFragment fragment;

    private GuestNumPlusClickListener(ItemPropertiesFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ItemPropertiesFragment fragment) {
        return new GuestNumPlusClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.presenter.refreshCourse();
    }
}
