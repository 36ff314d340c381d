/*
 * Feedback callbacks for errors and a loading indicator, implemented by OrderCreateActivity.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create;

public interface OrderCreateView {
    void showError(String error);

    void hideLoader();

    void showLoader();


}
