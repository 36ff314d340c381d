/*
 * Handles the send button of the order screen: it checks, in this order, that a controller exists,
 * that the device is connected and that the order is not empty, and only then sends.
 */
package ru.wellalix.restaurant;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import ru.wellalix.restaurant.check.ConnectionChecker;

final class OrderSendClickListener implements View.OnClickListener {

    final OrderActivity activity;

    OrderSendClickListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no controller the click does nothing; each failed check shows a long toast and
        // stops there.
        if (activity.orderController != null) {
            if (!ConnectionChecker.isConnected(activity)) {
                Toast.makeText(activity, R.string.warn_no_connection, Toast.LENGTH_LONG).show();
            } else if (activity.orderController.isEmpty2()) {
                Toast.makeText(activity, R.string.fill_order, Toast.LENGTH_LONG).show();
            } else {
                // A fast-food order needs a yes in a confirmation dialog, which runs
                // startOrderSending through OrderPositiveClickListener, while no just closes the
                // dialog; any other order goes straight to sendOrder.
                if (activity.isFastFood) {
                    Log.i("OrderActivity", "showFastFoodDialog");
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.msg_send_to_cash);
                    builder.setPositiveButton(R.string.yes, OrderPositiveClickListener.create(activity));
                    builder.setNegativeButton(R.string.no, null);
                    builder.create().show();
                } else {
                    activity.sendOrder();
                }
            }
        }
    }
}
