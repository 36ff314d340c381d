/*
 * Implements DialogListener for OrderActivity: it opens the guest-count calculator and forwards
 * item changes to the UI thread as an OrderCallbackRunnable.
 */
package ru.wellalix.restaurant;

import android.os.Bundle;

import ru.wellalix.restaurant.dialogs.CalculatorDialog;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.orderedit.DialogListener;

final class OrderCallbacks implements DialogListener {

    final OrderActivity activity;

    OrderCallbacks(OrderActivity activity) {
        this.activity = activity;
    }

    /**
     * The calculator starts at 1, accepts whole numbers only and caps input at num; for example,
     * num 6 allows no more than 6 guests.
     */
    @Override
    public void onGuestNumChanged(int num) {
        Bundle args = new Bundle();
        args.putDouble("param init value", 1d);
        args.putString("param title",
                activity.getString(R.string.title_enter_guest_number));
        args.putString("param unit name",
                activity.getString(R.string.title_calculator_number));
        args.putBoolean("param enable float", false);
        args.putInt("param result code", 22);
        args.putDouble("param max value", num);
        CalculatorDialog dialog = CalculatorDialog.newInstance(args);
        // OrderActivity.onValueSet takes code 22, and 0 when the dialog is closed without Done.
        dialog.setListener(activity);
        dialog.show(activity.getSupportFragmentManager(), "calculator");
    }

    @Override
    public void onItemChanged(boolean sendOnly, NamedOrderItem orderItem) {
        // runOnUiThread runs the runnable at once when already on the UI thread and posts it
        // otherwise, so this method can be called from any thread.
        activity.runOnUiThread(new OrderCallbackRunnable(this, sendOnly, orderItem));
    }
}
