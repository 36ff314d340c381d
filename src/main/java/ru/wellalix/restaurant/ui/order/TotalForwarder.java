/*
 * Bridges a calculator dialog result to an ItemCallback and passes the double unchanged; unlike
 * the guest-count forwarders it does not cast to int, so 2.5 arrives as 2.5.
 */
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
    public final void onValueSet(int resultCode, double result) {
        // Ignores the int and forwards only the double, kept fractional (a price).
        this.callback.accept(result);
    }
}
