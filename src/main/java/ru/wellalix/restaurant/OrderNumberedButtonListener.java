/*
 * Opens the item dialog for the order row that a numbered button stands for.
 */
package ru.wellalix.restaurant;

import android.view.View;

import ru.wellalix.restaurant.order.adapter.DishRow;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.view.NumberedButton;

final class OrderNumberedButtonListener implements View.OnClickListener {

    final OrderActivity activity;

    OrderNumberedButtonListener(OrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NumberedButton button = (NumberedButton) v;
        // The button's number serves as the adapter position, and the row there must be a DishRow,
        // or the cast throws ClassCastException.
        NamedOrderItem orderItem = ((DishRow) activity.orderItemsAdapter.getItem(button.getNumber())).getDish();
        OrderActivity.showOrderItemDialog(activity, orderItem);
    }
}
