/*
 * Handles connection results for the order screen. An empty result attaches the course click
 * listener and reloads the order, and a message result is shown as a long toast.
 */
package ru.wellalix.restaurant;

import android.widget.Toast;

import ru.wellalix.restaurant.orderedit.MessageListener;
import ru.wellalix.restaurant.util.CommonUtils;

final class ConnectCallback implements MessageListener {
	final OrderActivity activity;
	
	ConnectCallback(OrderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onEmpty() {
		activity.courseButton.setOnClickListener(activity.courseClickListener);
		activity.reloadOrder();
	}

    @Override
    public final void onMessage(String message) {
        CommonUtils.showToast(activity, message, Toast.LENGTH_LONG);
    }
}
