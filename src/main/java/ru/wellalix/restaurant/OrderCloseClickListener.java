package ru.wellalix.restaurant;

import android.view.View;

/**
 * One shared instance that forwards clicks to the static OrderActivity.createActionsDialog.
 */
final class OrderCloseClickListener implements View.OnClickListener {

    private static final OrderCloseClickListener INSTANCE = new OrderCloseClickListener();

    private OrderCloseClickListener() {
    }

    static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View v) {
        OrderActivity.createActionsDialog();
    }
}
