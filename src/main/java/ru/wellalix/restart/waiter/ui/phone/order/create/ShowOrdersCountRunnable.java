/*
 * Defers showing the orders count on the guest-count screen. It writes the number as text and
 * picks a status icon from its value.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create;

import ru.wellalix.restaurant.R;

final class ShowOrdersCountRunnable implements Runnable {
    private final GuestCountFragment fragment;
    private final int count;

    private ShowOrdersCountRunnable(GuestCountFragment guestCountFragment, int count) {
        this.fragment = guestCountFragment;
        this.count = count;
    }

    public static Runnable create(GuestCountFragment guestCountFragment, int count) {
        return new ShowOrdersCountRunnable(guestCountFragment, count);
    }

    @Override
    public void run() {
        fragment.ordersCountView.setText(String.valueOf(count));
        // 4 or more shows red, 1 to 3 orange, and 0 or below light grey; for example, 2 orders
        // shows orange.
        if (count >= 4) {
            fragment.statusView.setImageResource(R.drawable.circle_red);
        } else if (count > 0) {
            fragment.statusView.setImageResource(R.drawable.circle_orange);
        } else {
            fragment.statusView.setImageResource(R.drawable.circle_light_grey);
        }
    }
}
