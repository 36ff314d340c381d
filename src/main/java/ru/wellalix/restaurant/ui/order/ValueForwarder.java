package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.dialogs.CalculatorListener;
import ru.wellalix.restaurant.util.ItemCallback;

final class ValueForwarder implements CalculatorListener {
    private final ItemCallback callback;

    public static CalculatorListener create(ItemCallback itemCallback) {
        return new ValueForwarder(itemCallback);
    }

    private ValueForwarder(ItemCallback itemCallback) {
        this.callback = itemCallback;
    }

    @Override
    public final void onResult(int i, double d) {
        // The int argument of onResult is discarded; only the double result reaches
        // OrderFragment.onValue with the captured callback.
        OrderFragment.onValue(this.callback, d);
    }
}
