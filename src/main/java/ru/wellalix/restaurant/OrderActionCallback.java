/*
 * Reacts to order change events from the editing layer. Each callback first dismisses any open
 * progress dialog. Refresh and comment events reload the order, and a comment also shows a short
 * toast.
 */
package ru.wellalix.restaurant;

import android.widget.Toast;

import ru.wellalix.restaurant.model.OrderStatus2;
import ru.wellalix.restaurant.orderedit.ChangeListener;
import ru.wellalix.restaurant.util.CommonUtils;

final class OrderActionCallback implements ChangeListener {
	final OrderActivity activity;
	
	OrderActionCallback(OrderActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onRefresh() {
		if(activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		
		activity.reloadOrder();
    }

    @Override
    public final void onComment(String comment) {
		if(activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		
		CommonUtils.showToast(activity, comment, Toast.LENGTH_SHORT);
		activity.reloadOrder();
    }

    @Override
    public final void onItem(OrderStatus2 newStatus) {
		if(activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}

        // KITCHEN hands off to OrderStateUpdater on the UI thread. PRECHECK stores the current
        // order in the repository under its id and clears the send flag. Any other status only
        // closes the dialog.
        if(newStatus == OrderStatus2.KITCHEN) {
            activity.runOnUiThread(new OrderStateUpdater(this));
        } else if(newStatus == OrderStatus2.PRECHECK) {
            activity.orderRepository.setOrderEntry(activity.orderController.getOrder().getId(), activity.orderController.getOrder());
            activity.orderController.setSendFlag(false);
        }
    }
}
