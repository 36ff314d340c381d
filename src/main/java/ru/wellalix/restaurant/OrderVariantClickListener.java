/*
 * Handles a choice in the order variant dialog by comparing the chosen text with string resources.
 */
package ru.wellalix.restaurant;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

import ru.wellalix.restaurant.adapters.OrderVariantAdapter;

final class OrderVariantClickListener implements AdapterView.OnItemClickListener {
	final OrderActivity activity;
	final OrderVariantAdapter variantAdapter;
	final AlertDialog dialog;
	
	OrderVariantClickListener(OrderActivity activity, OrderVariantAdapter variantAdapter, AlertDialog dialog) {
		this.activity = activity;
		this.variantAdapter = variantAdapter;
		this.dialog = dialog;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		String s = variantAdapter.getVariant(position);

		// Printing the precheck sends the order, disables the status button and shows a sending
		// progress dialog, which OrderActionCallback dismisses in its next callback.
		if(s.equals(this.activity.getString(R.string.variant_print_precheck))) {
			this.activity.orderController.sendOrder();
			this.activity.changeStatusButton.setEnabled(false);
			this.activity.progressDialog = ProgressDialog.show(this.activity, null, this.activity.getString(R.string.dialog_title_send_order));
			dialog.dismiss();
		} else if(s.equals(this.activity.getString(R.string.variant_to_order))) {
			dialog.dismiss();
		} else if(s.equals(this.activity.getString(R.string.variant_exit_from_order))) {
			dialog.dismiss();
			this.activity.orderController.setSendFlag(false);
		}
	}
}
