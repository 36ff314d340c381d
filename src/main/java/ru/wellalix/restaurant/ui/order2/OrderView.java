/*
 * Operations the presenter calls to drive the screen; ActivityOrderView implements them with an
 * activity, its dialogs and toasts.
 */
package ru.wellalix.restaurant.ui.order2;

import android.os.Bundle;

import java.util.List;

public interface OrderView {
    void showMenuChooser();
    void openOrder(Bundle args);
    void showError(String err, boolean detailed);
    void showOrders(List orders);
    void showGuestCount();
    void openPrecheck(Bundle args);
    void showProgress();
    void hideProgress();
    void detach();
}
