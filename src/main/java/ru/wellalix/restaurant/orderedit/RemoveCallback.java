/*
 * Finishes cancelOrder requests: when the delegate detaches, the oldest item in the owner's
 * pendingRemovals is polled and removed through removeOrder.
 */
package ru.wellalix.restaurant.orderedit;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.orderedit.buffer.BufferedCallback;

final class RemoveCallback extends BufferedCallback {
    final OrderManager owner;

    RemoveCallback(final OrderManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onDelegateDetached() {
        this.owner.removeOrder((NamedOrderItem) this.owner.pendingRemovals.poll());
    }
}
