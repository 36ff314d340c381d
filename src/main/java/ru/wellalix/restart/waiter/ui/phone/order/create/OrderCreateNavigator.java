/*
 * Navigation callbacks the order-creation state uses to move between steps or leave the flow. The
 * animate flag only adds an enter animation.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create;

public interface OrderCreateNavigator {
    void close();

    void openOrder(String orderId, String areaObjectId, boolean isNew, boolean isFastFood, int guestCount);

    void openPrecheck(String orderId, String objectId);

    void showAreaObjectOrders(boolean animate);

    void showGuestCount(boolean animate);

    void showObjectList(boolean animate);
}
