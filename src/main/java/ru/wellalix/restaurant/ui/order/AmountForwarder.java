package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.dialogs.CalculatorListener;
import ru.wellalix.restaurant.util.ItemCallback;

final class AmountForwarder implements CalculatorListener {
    private final ItemCallback callback;

    public static CalculatorListener create(ItemCallback itemCallback) {
        return new AmountForwarder(itemCallback);
    }

    private AmountForwarder(ItemCallback itemCallback) {
        this.callback = itemCallback;
    }

    @Override
    public final void onValueSet(int resultCode, double result) {
        // Same shape as the other calculator forwarders: the double goes to the callback as a
        // whole guest number and the int is dropped.
        this.callback.accept((int) result);
    }
}
