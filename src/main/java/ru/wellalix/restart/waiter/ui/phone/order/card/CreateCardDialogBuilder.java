/*
 * Fluent builder for the card creation dialog. The setters store the card number and the result
 * callback. show copies them into a new CardCreateDialog's fields and shows it under the
 * "create-card-dialog" tag, and a setter that was never called leaves its field null.
 */
package ru.wellalix.restart.waiter.ui.phone.order.card;

import android.support.v4.app.FragmentManager;

import ru.wellalix.restaurant.util.ValueCallback;

public final class CreateCardDialogBuilder {
    private FragmentManager fragmentManager;
    private String cardNumber;
    private ValueCallback cardListener;

    public CreateCardDialogBuilder(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public final CreateCardDialogBuilder setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
        return this;
    }

    public final CreateCardDialogBuilder setCardListener(ValueCallback cardListener) {
        this.cardListener = cardListener;
        return this;
    }

    public final void show() {
        CardCreateDialog dialog = new CardCreateDialog();
        dialog.cardId = this.cardNumber;
        dialog.callback = this.cardListener;
        dialog.show(this.fragmentManager, "create-card-dialog");
    }
}
