/*
 * Finishes placeOrder requests that waited on a reserve task. onDelegateDetached polls the oldest
 * pending mod and group, builds the child item, counts the group and refreshes the store.
 * onDelegateAttached only drops that entry.
 */
package ru.wellalix.restaurant.orderedit;

import android.util.Pair;

import ru.wellalix.restaurant.model.Mod;
import ru.wellalix.restaurant.model.ModGroup;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.orderedit.buffer.BufferedCallback;
import ru.wellalix.restaurant.util.TimeUtils;

final class SubmitCallback extends BufferedCallback {
    final OrderManager owner;

    SubmitCallback(final OrderManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onDelegateDetached() {
        final Pair<Mod, ModGroup> pair = (Pair<Mod, ModGroup>) this.owner.pendingOffers.poll();
        final NamedOrderItem order = OrderManager.createOrder(this.owner.template, pair.first);
        if (pair.second != null) {
            pair.second.setCount(pair.second.getCount() + 1.0);
        }
        order.setRowProdId(pair.first.getProdId());
        order.setRowProdCount(pair.first.getProdCount());
        this.owner.orders.add(order);
        this.owner.store.orderData.setTimeStamp(TimeUtils.currentTimestamp());
        this.owner.store.sortItems();
        this.owner.notifyDataChanged();
    }

    @Override
    public final void onDelegateAttached() {
        // Discards the head entry without adding an item, so later callbacks still line up with
        // their own pending pair.
        this.owner.pendingOffers.poll();
    }
}
