/*
 * Makes a view click call the static OrderActivity.retry with the captured activity. The clicked
 * View is ignored, so one instance can serve any number of views.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    private final OrderActivity activity;

    private RetryClickListener(OrderActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(OrderActivity activity) {
        return new RetryClickListener(activity);
    }

    @Override
    public final void onClick(View view) {
        OrderActivity.retry(activity);
    }
}
