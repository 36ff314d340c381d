/*
 * Dialog click listener that, once the user confirms, records an analytics event outside
 * debuggable builds and then opens the order with the stored key through
 * OrdersListActivity.startNewOrder.
 */
package ru.wellalix.restaurant.ui.main;

import android.content.DialogInterface;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;

/** Открывает заказ на редактирование после подтверждения в диалоговом окне. */
final class OrderEditConfirmListener implements DialogInterface.OnClickListener {
    final OrdersListActivity activity;
    final String orderKey;

    /**
     * Guards against a second click starting the same order twice; once it is set true it stays
     * true for the life of this listener.
     */
    private boolean clicked;

    OrderEditConfirmListener(OrdersListActivity activity, String orderKey) {
        this.orderKey = orderKey;
        this.activity = activity;
        clicked = false;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        // The dialog is dismissed on every click, including repeated clicks after the first.
        dialog.dismiss();
        if (!clicked) {
            clicked = true;
            // Debuggable builds send no event; otherwise each confirmed edit records one event
            // with value 1 and the edit-from-object-list action.
            if (!App.getInstance().isDebuggable()) {
                // отправка информации в GA
                EasyTracker.getInstance(activity)
                        .send(MapBuilder.createEvent(activity.getString(R.string.ga_category_order_editing),
                                activity.getString(R.string.ga_action_edit_from_object_list), activity.getString(R.string.ga_label_empty), 1L)
                                .build());
            }
            activity.startNewOrder(orderKey);
        }
    }
}
