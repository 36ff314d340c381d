/*
 * Bound to one OrderActivity through create, so each click passes that activity to the static
 * showCardDialog, and one instance can serve several buttons.
 */
package ru.wellalix.restaurant;

import android.view.View;

/**
 * Forwards every click to OrderActivity.showCardDialog, whatever view was clicked.
 */
final class OrderButtonClickListener implements View.OnClickListener {

    private final OrderActivity activity;

    private OrderButtonClickListener(OrderActivity activity) {
        this.activity = activity;
    }

    static View.OnClickListener create(OrderActivity activity) {
        return new OrderButtonClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        OrderActivity.showCardDialog(activity);
    }
}
