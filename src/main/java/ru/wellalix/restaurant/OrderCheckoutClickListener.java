/*
 * Opens the guest count dialog on click, but only when the activity has an order controller that
 * holds a loaded order; otherwise the click is ignored.
 */
package ru.wellalix.restaurant;

import android.view.View;

final class OrderCheckoutClickListener implements View.OnClickListener {
	final OrderActivity activity;
	
	OrderCheckoutClickListener(OrderActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onClick(View v) {
        if(this.activity.orderController != null && this.activity.orderController.getOrder() != null) {
            OrderActivity.showGuestCountDialog(this.activity);
        }
    }
}
