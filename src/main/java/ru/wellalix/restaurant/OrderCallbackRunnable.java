/*
 * Finishes an item change on the UI side: the menu list is re-enabled first, then either the item
 * dialog opens or the menu items are enabled, depending on the captured flag.
 */
package ru.wellalix.restaurant;

import ru.wellalix.restaurant.model.NamedOrderItem;

final class OrderCallbackRunnable implements Runnable {

    final OrderCallbacks outer;
    final boolean isEnabled;
    final NamedOrderItem item;

    OrderCallbackRunnable(OrderCallbacks outer, boolean isEnabled, NamedOrderItem item) {
        this.outer = outer;
        this.isEnabled = isEnabled;
        this.item = item;
    }

    @Override
    public void run() {
        outer.activity.menuItemsList.setEnabled(true);
        // OrderCallbacks passes its sendOnly argument in here; when it is true, the controller's
        // dirty flag is set to isNewOrder before the dialog opens.
        if (isEnabled) {
            outer.activity.orderController.setDirty(outer.activity.isNewOrder);
            OrderActivity.showOrderItemDialog(outer.activity, item);
        } else {
            OrderActivity.enableMenuItems(outer.activity);
        }
    }
}
