/*
 * Holds CardCodeListener registrations, and CardSearchPresenter adds itself on attach and removes
 * itself on unregister.
 */
package ru.wellalix.restart.waiter.ui.phone.order.card;

public interface CardSourceHost {
    void addListener(CardCodeListener cardCodeListener);

    void removeListener(CardCodeListener cardCodeListener);
}
