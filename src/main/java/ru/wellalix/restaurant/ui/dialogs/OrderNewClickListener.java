/*
 * Handles the new-order button of the order list. It logs an analytics event unless the app is
 * debuggable, dismisses the dialog, then asks the listener for a new order.
 */
package ru.wellalix.restaurant.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.EasyTracker;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;

final class OrderNewClickListener implements DialogInterface.OnClickListener {
    final OrderListDialog dialog;
    /**
     * Set on the first click. Later clicks on this instance still log and dismiss but no longer
     * call onNewOrder.
     */
    private boolean clicked;

    OrderNewClickListener(OrderListDialog dialog) {
        this.dialog = dialog;
        this.clicked = false;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (!App.getInstance().isDebuggable()) {
            EasyTracker.getInstance((Context) dialog.getActivity())
                    .send(MapBuilder.createEvent(dialog.getActivity().getString(R.string.ga_category_order_editing),
                            dialog.getActivity().getString(R.string.ga_action_edit_from_object_list),
                            dialog.getActivity().getString(R.string.ga_label_empty),
                            Long.valueOf(1L))
                            .build());
        }
        // Dismiss runs on every click, before and regardless of the one-shot check.
        dialogInterface.dismiss();
        if (!clicked) {
            clicked = true;
            if (dialog.listener != null)
                dialog.listener.onNewOrder();
        }
    }
}
