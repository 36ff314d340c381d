/*
 * Does for GuestCountFragment what ShowAreaObjectNameRunnable does for the orders screen: it
 * writes the area object's name into the name view when run.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create;

import ru.wellalix.restaurant.model.AreaObject2;

final class ShowGuestObjectNameRunnable implements Runnable {
    private final GuestCountFragment fragment;
    private final AreaObject2 areaObject;

    private ShowGuestObjectNameRunnable(GuestCountFragment guestCountFragment, AreaObject2 areaObject2) {
        this.fragment = guestCountFragment;
        this.areaObject = areaObject2;
    }

    public static Runnable create(GuestCountFragment guestCountFragment, AreaObject2 areaObject2) {
        return new ShowGuestObjectNameRunnable(guestCountFragment, areaObject2);
    }

    @Override
    public void run() {
        fragment.objectNameView.setText(areaObject.getName());
    }
}
