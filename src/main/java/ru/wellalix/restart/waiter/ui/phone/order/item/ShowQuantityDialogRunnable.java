/*
 * Opens the numeric keyboard fragment for entering a quantity. It is configured through
 * KeyboardFragmentBuilder with the values captured when
 * ItemPropertiesFragment.setPriceWithListener posted it, and the callback given there is handed to
 * the builder unchanged.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

import ru.wellalix.restart.waiter.ui.phone.base.KeyboardFragmentBuilder;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.util.ValueCallback;

final class ShowQuantityDialogRunnable implements Runnable {
    private final boolean floatEnabled;
    private final ValueCallback callback;
    private final double quantity;
    private final ItemPropertiesFragment fragment;

    private ShowQuantityDialogRunnable(ItemPropertiesFragment fragment, double quantity, boolean floatEnabled, ValueCallback callback) {
        this.fragment = fragment;
        this.quantity = quantity;
        this.floatEnabled = floatEnabled;
        this.callback = callback;
    }

    public static Runnable create(ItemPropertiesFragment fragment, double quantity, boolean floatEnabled, ValueCallback callback) {
        return new ShowQuantityDialogRunnable(fragment, quantity, floatEnabled, callback);
    }

    @Override
    public void run() {
        // getString throws unless the fragment is attached. initialValue takes a float, so the
        // double is narrowed, and very large or finely divided quantities lose precision.
        new KeyboardFragmentBuilder()
            .title(fragment.getString(R.string.input_quantity))
            .countTitle(fragment.getString(R.string.quantity))
            .initialValue((float) quantity)
            .floatEnabled(floatEnabled)
            .into(fragment.getFragmentManager(), R.id.container)
            .callback(callback)
            .show();
    }
}
