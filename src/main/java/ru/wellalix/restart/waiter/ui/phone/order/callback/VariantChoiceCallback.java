/*
 * Carries the kitchen dialog's answer back to the presenter: it keeps a reference to the same
 * choice array that was shown and passes it with the chosen index to onSendAnswer, so the index is
 * read against those labels.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import ru.wellalix.restaurant.util.ValueCallback;

final class VariantChoiceCallback implements ValueCallback {

    private final OrderDialogListener listener;
    private final String[] variants;

    private VariantChoiceCallback(OrderDialogListener listener, String[] variants) {
        this.listener = listener;
        this.variants = variants;
    }

    public static ValueCallback create(OrderDialogListener listener, String[] variants) {
        return new VariantChoiceCallback(listener, variants);
    }

    @Override
    public final void accept(Object param) {
        OrderPresenter.onSendAnswer(listener.owner, variants, (Integer) param);
    }
}
