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
    public final void onValueSet(int resultCode, double result) {
        // The int argument is discarded; only the double result reaches the captured callback, as
        // a whole guest count.
        this.callback.accept((int) result);
    }
}
