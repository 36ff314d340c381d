/*
 * Progress callbacks for closing an order. onStart dismisses any progress dialog, records the
 * order number for a later refresh, stops editing through updateHelper and finishes the activity.
 * onSuccess reloads the order and resets the new-order flag, and onFailure posts a
 * closing-progress dialog to the UI thread.
 */
package ru.wellalix.restaurant;

import ru.wellalix.restaurant.orderedit.ProgressListener;

final class CloseOrderCallback implements ProgressListener {
	final OrderActivity activity;
	
	CloseOrderCallback(OrderActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onStart() {
		if(this.activity.progressDialog != null) {
			this.activity.progressDialog.dismiss();
		}

        // updateHelper must already have been set by BackgroundServiceConnection before this runs.
        AppPreferences.getInstance().setOrderToRefresh(this.activity.orderController.getOrder().getNumber());
        this.activity.updateHelper.stopEditing();
        this.activity.finish();
    }

    @Override
    public final void onSuccess() {
		if(this.activity.progressDialog != null) {
			this.activity.progressDialog.dismiss();
		}

        this.activity.reloadOrder();
        OrderActivity.resetNewOrderFlag(this.activity);
    }

    @Override
    public final void onFailure() {
		this.activity.runOnUiThread(new CloseProgressRunnable(this));
    }
}
