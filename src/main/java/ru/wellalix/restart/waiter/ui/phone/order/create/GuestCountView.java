/*
 * Display contract that GuestCountPresenter drives for the guest-count screen.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create;

import ru.wellalix.restaurant.model.AreaObject2;

public interface GuestCountView {

    void showGuestCount(int count);

    void showInputHint();

    void showObject(AreaObject2 areaObject);

    void showOrderNumber(int number);

    void showOrdersCount(int count);
}
