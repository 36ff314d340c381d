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
    public final void onResult(int i, double d) {
        // Same shape as the other calculator forwarders, but the double goes to
        // OrderFragment.onAmount and the int is dropped.
        OrderFragment.onAmount(this.callback, d);
    }
}
