/*
 * Defers writing the guest count as plain text into the guest-count fragment's input view, for
 * showGuestCount to pass to runOnUi.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create;

final class ShowGuestCountRunnable implements Runnable {
    private final GuestCountFragment fragment;
    private final int count;

    private ShowGuestCountRunnable(GuestCountFragment guestCountFragment, int count) {
        this.fragment = guestCountFragment;
        this.count = count;
    }

    public static Runnable create(GuestCountFragment guestCountFragment, int count) {
        return new ShowGuestCountRunnable(guestCountFragment, count);
    }

    @Override
    public void run() {
        fragment.guestCountView.setText(String.valueOf(count));
    }
}
