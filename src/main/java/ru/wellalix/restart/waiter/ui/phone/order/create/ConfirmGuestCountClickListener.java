/*
 * On a click, reads the typed guest count and hands it to the fragment's presenter.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create;

import android.view.View;

final class ConfirmGuestCountClickListener implements View.OnClickListener {
    private final GuestCountFragment fragment;

    private ConfirmGuestCountClickListener(GuestCountFragment guestCountFragment) {
        this.fragment = guestCountFragment;
    }

    public static View.OnClickListener create(GuestCountFragment guestCountFragment) {
        return new ConfirmGuestCountClickListener(guestCountFragment);
    }

    @Override
    public void onClick(View view) {
        try {
            fragment.presenter.setGuestCount(Integer.parseInt(fragment.guestCountView.getText().toString()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
