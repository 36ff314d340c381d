/*
 * Receives a card number, and CardSearchPresenter registers itself as one.
 */
package ru.wellalix.restart.waiter.ui.phone.order.card;

public interface CardNumberCallback {
    void onCardNumberReceived(String cardNumber);
}
