/*
 * Adds tapped menu items to the order while the order is in KITCHEN status.
 */
package ru.wellalix.restaurant;

import android.view.View;
import android.widget.AdapterView;

import ru.wellalix.restaurant.model.MenuItem2;
import ru.wellalix.restaurant.model.OrderStatus2;

final class OrderItemClickListener implements AdapterView.OnItemClickListener {
	final OrderActivity activity;
	
	OrderItemClickListener(OrderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Clicks are ignored unless a controller and an order exist and the order status is
        // KITCHEN.
        if(this.activity.orderController != null && this.activity.orderController.getOrder() != null && this.activity.orderController.getOrder().getStatus() == OrderStatus2.KITCHEN) {
            MenuItem2 menuItem2 = (MenuItem2)this.activity.menuItemsAdapter.getItem(position);
            if(!menuItem2.isStopped()) {
				// The menu list is disabled so no further item gets queued meanwhile;
				// OrderLoadRunnable2 enables it again at the end of its run.
				this.activity.menuItemsList.setEnabled(false);
                this.activity.orderController.queueItem(menuItem2);
            } else {
                // A stopped item is not queued; a dialog about that item is shown instead.
                OrderActivity.showMenuItemStoppedDialog(this.activity, menuItem2);
            }
        }
	}
}
