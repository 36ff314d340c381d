package ru.wellalix.restart.waiter.ui.phone.order.create;

import android.widget.Toast;

import ru.wellalix.restaurant.R;

final class ShowInputHintRunnable implements Runnable {
    private final GuestCountFragment fragment;
    private final int messageId;

    private ShowInputHintRunnable(GuestCountFragment guestCountFragment) {
        this.fragment = guestCountFragment;
        this.messageId = R.string.input_guest_count;
    }

    public static Runnable create(GuestCountFragment guestCountFragment) {
        return new ShowInputHintRunnable(guestCountFragment);
    }

    @Override
    public void run() {
        // The context comes from the fragment, so it must still be attached when this runs.
        Toast.makeText(fragment.getContext(), messageId, Toast.LENGTH_SHORT).show();
    }
}
