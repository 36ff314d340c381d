/*
 * Callbacks through which OrdersPresenter drives the order screen, implemented by
 * OrdersListFragment. Several are called from the presenter's executor thread, so implementations
 * must switch to the UI thread themselves.
 */
package ru.wellalix.restaurant.ui.main;

import android.os.Bundle;

import java.util.List;

public interface OrdersListView {
    void hideProgress();

    void openKitchenOrder(Bundle bundle);

    void openPrecheck(Bundle bundle);

    void showAreas(List areas);

    void showDbUpdateDialog();

    void showError(String message);

    void showMessage(String message);

    void showOrders(List orders);

    void showProgress();

    /**
     * Receives true while a load runs under the presenter's updating flag; attachView also replays
     * the current value.
     */
    void setLoading(boolean updating);
}
