/*
 * Click listener tied to one OrderActivity. Every click, whichever view produced it, is forwarded
 * to the activity's static back handler, OrderActivity.onBackClicked.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import android.view.View;

final class OrderActivityClickListener implements View.OnClickListener {

    private final OrderActivity activity;

    private OrderActivityClickListener(OrderActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(OrderActivity activity) {
        return new OrderActivityClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        OrderActivity.onBackClicked(activity);
    }
}
