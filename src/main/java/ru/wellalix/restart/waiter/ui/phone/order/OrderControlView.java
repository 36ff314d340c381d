/*
 * Callbacks a controller uses to drive the order screen: a confirmation dialog with two actions, a
 * text message, a progress indicator and a full refresh.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import ru.wellalix.restaurant.util.VoidAction;

public interface OrderControlView {
    void showConfirmDialog(int message, VoidAction positive, VoidAction negative);

    void showMessage(String string);

    void showProgress();

    void hideProgress();

    void refreshView();
}
