/*
 * Fluent builder for NewCardDialog. It stores a card number, an initial card and a result
 * callback, and show copies them into a new dialog's fields and shows it under the "card-dialog"
 * tag.
 */
package ru.wellalix.restart.waiter.ui.phone.order.card;

import android.support.v4.app.FragmentManager;

import ru.wellalix.restaurant.model.AppConfig;
import ru.wellalix.restaurant.util.ValueCallback;

public final class NewCardDialogBuilder {
    private FragmentManager fragmentManager;
    private String cardNumber;
    private AppConfig card;
    private ValueCallback cardListener;

    public NewCardDialogBuilder(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public final NewCardDialogBuilder setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
        return this;
    }

    /**
     * A card set here takes precedence over the number, because the dialog builds its presenter
     * from the card first.
     */
    public final NewCardDialogBuilder setCard(AppConfig card) {
        this.card = card;
        return this;
    }

    public final NewCardDialogBuilder setCardListener(ValueCallback cardListener) {
        this.cardListener = cardListener;
        return this;
    }

    public final void show() {
        NewCardDialog dialog = new NewCardDialog();
        dialog.cardNumber = this.cardNumber;
        dialog.initialCard = this.card;
        dialog.cardListener = this.cardListener;
        dialog.show(this.fragmentManager, "card-dialog");
    }
}
