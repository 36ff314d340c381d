/*
 * View contract that CardSearchPresenter calls, often from its worker thread, for progress, toasts
 * and the not-found prompt, and to return the chosen card.
 */
package ru.wellalix.restart.waiter.ui.phone.order.card;

import ru.wellalix.restaurant.model.AppConfig;
import ru.wellalix.restaurant.util.VoidAction;

interface CardSearchView {
    void showToastResource(int textId);

    void hideSearchProgress();

    void offerCreateCard(String cardNumber);

    void returnCard(AppConfig result);

    void showNotFoundDialog(VoidAction yesAction);

    void showSearchProgress();

    void setCardNumberText(String cardNumber);
}
