/*
 * View contract that CardSavePresenter drives: numbered input fields, errors, messages and the
 * saved card.
 */
package ru.wellalix.restart.waiter.ui.phone.order.card;

import ru.wellalix.restaurant.model.AppConfig;

interface CardSaveView {
    void clearErrors();

    String getFieldText(int no);

    void finishSaving();

    void showEmptyNumberError();

    void onCardSaved(AppConfig appConfig);

    void showMessage(String message);
}
