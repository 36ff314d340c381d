/*
 * This interface lets reservation steps report outcomes and read the order's count, total and item
 * positions.
 */
package ru.wellalix.restaurant.h.reservation;

import ru.wellalix.restaurant.model.NamedOrderItem;

public interface OrderView {
    void onSuccess();
    void showMessage(String message);
    void showWarning(String warning);
    void showError(String error);
    int getCount();
    double getTotal();
    int findPosition(NamedOrderItem item);
}
