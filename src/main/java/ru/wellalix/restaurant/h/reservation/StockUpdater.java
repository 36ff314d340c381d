/*
 * Turns a change in an order item's count into stock amounts and sends them at once through
 * StockDecreaseState; a failed send leaves a Step in state for executeState to run later.
 * setListener must be called first, since the steps report through the listener, which is
 * otherwise null.
 */
package ru.wellalix.restaurant.h.reservation;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import ru.wellalix.restaurant.model.NamedOrderItem;

public final class StockUpdater {
    RetryableOrderView listener;
    Step state;

    public final void executeState() {
        if (state != null) {
            state.execute();
        }
    }

    public final void applyStockChange(NamedOrderItem oldPosition, double diff) {
        List<Pair<String, Double>> requestItems = new ArrayList<>();
        // The amount is count minus diff, e.g. count 3 and diff 1 send 2.
        requestItems.add(Pair.create(oldPosition.getProdId(), oldPosition.getCount() - diff));
        for (NamedOrderItem mod: oldPosition.getChildren()) {
            // Mods with status 3 or no row product id are skipped; others send their row count
            // times (count minus diff), e.g. 0.5 per item with count 3 and diff 1 gives 1.0.
            if (mod.getStatus() != 3 && !TextUtils.isEmpty(mod.getRowProdId())) {
                double modCount = mod.getRowProdCount() * oldPosition.getCount();
                requestItems.add(Pair.create(mod.getRowProdId(), modCount - mod.getRowProdCount() * diff));
            }
        }
        new StockDecreaseState(this, oldPosition.getOrderId(), requestItems).execute();
    }

    public final void setListener(RetryableOrderView listener) {
        this.listener = listener;
    }
}
