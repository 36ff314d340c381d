/*
 * Built only through create around an OrderActivity, and any view can carry it, because onClick
 * ignores the view and calls showConfirmationIfNeeded with no arguments.
 */
package ru.wellalix.restaurant;

import android.view.View;

/**
 * Forwards the click to the static OrderActivity.showConfirmationIfNeeded.
 */
final class OrderClearClickListener implements View.OnClickListener {

    private final OrderActivity activity;

    private OrderClearClickListener(OrderActivity activity) {
        this.activity = activity;
    }

    static View.OnClickListener create(OrderActivity activity) {
        return new OrderClearClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        OrderActivity.showConfirmationIfNeeded();
    }
}
