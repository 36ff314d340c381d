/*
 * Callback through which a card source delivers a selected card code.
 */
package ru.wellalix.restart.waiter.ui.phone.order.card;

public interface CardCodeListener {
    void onCardCodeSelected(String cardNumber);
}
