/*
 * Host that holds CardNumberCallback registrations and opens a card search when asked.
 */
package ru.wellalix.restart.waiter.ui.phone.order.card;

public interface CardDialogHost {
    void registerCallback(CardNumberCallback cardNumberCallback);

    void unregisterCallback(CardNumberCallback cardNumberCallback);

    void showCardSearch();
}
