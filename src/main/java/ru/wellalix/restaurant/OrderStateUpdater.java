/*
 * Runs on the UI thread after an order reaches KITCHEN status. It opens the change status dialog
 * when the feature is enabled, sets the status button from the controller's getGuestCount value,
 * and clears the send flag when the feature is off.
 */
package ru.wellalix.restaurant;

import ru.wellalix.restaurant.orderedit.OrderKind;

final class OrderStateUpdater implements Runnable {
	final OrderActionCallback parent;
	
	OrderStateUpdater(OrderActionCallback parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		// isFeatureEnabled picks exactly one of two paths: showing the status dialog here, or
		// clearing the send flag below.
		if(parent.activity.isFeatureEnabled) {
			OrderActivity.showChangeStatusDialog(parent.activity);
		}

        // KITCHEN always gets the kitchen text here regardless of isFastFood, and values other
        // than KITCHEN and PRECHECK leave the button as it is.
        switch(parent.activity.orderController.getGuestCount()) {
            case OrderKind.KITCHEN: {
                parent.activity.changeStatusButton.setText(R.string.tile_to_kitchen);
                parent.activity.changeStatusButton.setEnabled(true);
                break;
            }
            case OrderKind.PRECHECK: {
                parent.activity.changeStatusButton.setText(R.string.title_precheck);
                parent.activity.changeStatusButton.setEnabled(true);
                break;
            }
            default: {}
        }

        if(!parent.activity.isFeatureEnabled) {
            parent.activity.orderController.setSendFlag(false);
        }
	}
}
