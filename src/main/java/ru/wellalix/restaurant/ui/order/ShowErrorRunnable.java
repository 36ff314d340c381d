/*
 * Defers showing one fixed message on the fragment: the card-blocked string resource, shown as not
 * dismissable.
 */
package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.R;

final class ShowErrorRunnable implements Runnable {

    private final OrderFragment fragment;

    private final boolean dismissable;
    private final int messageResId;

    private ShowErrorRunnable(OrderFragment fragment) {
        this.fragment = fragment;
        // Neither value comes from the caller, so every instance shows the same non-dismissable
        // message.
        this.dismissable = false;
        this.messageResId = R.string.err_card_is_blocked;
    }

    public static Runnable create(OrderFragment fragment) {
        return new ShowErrorRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.showMessageRes(dismissable, messageResId);
    }
}
