package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.dialogs.CalculatorListener;
import ru.wellalix.restaurant.util.ItemCallback;

final class TotalForwarder implements CalculatorListener {
    private final ItemCallback callback;

    public static CalculatorListener create(ItemCallback itemCallback) {
        return new TotalForwarder(itemCallback);
    }

    private TotalForwarder(ItemCallback itemCallback) {
        this.callback = itemCallback;
    }

    @Override
    public final void onResult(int i, double d) {
        // Ignores the int passed to onResult and forwards only the double, routed to
        // OrderFragment.onTotal rather than onValue.
        OrderFragment.onTotal(this.callback, d);
    }
}
