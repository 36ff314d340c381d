/*
 * Applies a freshly loaded order to the order screen on the UI thread. It sets the course and
 * status buttons, fills the order items adapter, starts the title, guest count and pending tasks,
 * shows the total, picks the card icon and finally enables the menu list again.
 */
package ru.wellalix.restaurant;

import android.text.TextUtils;
import android.view.View;

import java.util.List;

import ru.wellalix.restaurant.model.Order2;
import ru.wellalix.restaurant.orderedit.OrderKind;
import ru.wellalix.restaurant.task.GuestCountTask;
import ru.wellalix.restaurant.task.OrderTitleTask;

final class OrderLoadRunnable2 implements Runnable {
	final OrderActivity activity;
	final Order2 order;
	final double[] amounts;
	final List items;
	
	OrderLoadRunnable2(OrderActivity activity, Order2 order, double[] amounts, List items) {
		this.activity = activity;
		this.order = order;
		this.amounts = amounts;
		this.items = items;
	}

	@Override
	public final void run() {
		// The course button appears only when the order is split by guest, and it is disabled once
		// every guest has printed.
		this.activity.courseButton.setVisibility(activity.orderController.isSplitByGuest() ? View.VISIBLE : View.GONE);
		this.activity.courseButton.setEnabled(!this.activity.orderController.allGuestsPrinted());
		this.activity.changeStatusButton.setVisibility(View.VISIBLE);

        this.activity.orderItemsAdapter.setItems(this.order.getItemsList());
		this.activity.refreshTask = new OrderTitleTask(this.activity, this.order, this.activity.getActionBar(), this.activity.isFastFood);
		this.activity.refreshTask.execute();
		this.activity.searchTask = new GuestCountTask(this.activity, this.order, this.activity.guestCountButton);
		this.activity.searchTask.execute();
		this.activity.pendingTask.execute();
		// amounts must hold at least one element. With amounts[0] = 1234.5 the label reads 1234.50
		// followed by a space and the stored currency, using the default locale's decimal
		// separator.
		this.activity.totalSumLabel.setText(String.format("%.2f %s", Double.valueOf(this.amounts[0]), AppPreferences.getInstance().getCurrency()));
		this.activity.orderItemsAdapter.setItems(this.items);
		this.activity.changeStatusButton.setEnabled(true);

        // A null or empty card id gets the gray card icon; any other id gets the normal one.
        if(TextUtils.isEmpty(order.getCardId())) {
            this.activity.scanCardButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.card_small_gray, 0, 0, 0);
        } else {
            this.activity.scanCardButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.card_small, 0, 0, 0);
        }

        // The status button's text and enabled state follow the controller's getGuestCount value
        // matched against the OrderKind constants. Other values keep the enabled state set above.
        switch(this.activity.orderController.getGuestCount()) {
            case OrderKind.KITCHEN: {
                activity.changeStatusButton.setText(activity.isFastFood ? R.string.title_to_cash : R.string.tile_to_kitchen);
                activity.changeStatusButton.setEnabled(true);
                break;
            }
            case OrderKind.PRECHECK: {
                activity.changeStatusButton.setText(R.string.title_precheck);
                activity.changeStatusButton.setEnabled(true);
                break;
            }
            case OrderKind.PRECHECK_DONE: {
                activity.changeStatusButton.setText(R.string.title_precheck);
                activity.changeStatusButton.setEnabled(false);
                break;
            }
            default: {}
        }

        // Turns the menu list back on after OrderItemClickListener disabled it when it queued an
        // item.
        this.activity.menuItemsList.setEnabled(true);
	}
}
