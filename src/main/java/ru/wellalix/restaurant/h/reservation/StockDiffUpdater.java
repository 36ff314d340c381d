package ru.wellalix.restaurant.h.reservation;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.PaymentDetail;

/**
 * Turns the difference between two item lists into one reservation request per stock product. A
 * failed step is left in state for executeState.
 */
public final class StockDiffUpdater {
    OrderView view;
    Step state;
    String orderId;

    public StockDiffUpdater(OrderView view, String orderId) {
        this.view = view;
        this.orderId = orderId;
    }

    /**
     * Sums stock counts per stock product id, skipping empty ids and cancelled items, e.g. two
     * items with counts 1 and 0.5 give 1.5. The output follows HashMap order, which is unspecified.
     */
    private static List<Pair<String, Double>> aggregateByName(List<NamedOrderItem> sourceItems) {
        HashMap<String, Double> aggregateItems = new HashMap<>();
        List<Pair<String, Double>> aggregate = new ArrayList<>();
        for (NamedOrderItem sourceItem: sourceItems) {
            String productId = sourceItem.getRowProdId();
            if (!TextUtils.isEmpty(productId) && sourceItem.getStatus() != 3) {
                if (!aggregateItems.containsKey(productId)) {
                    aggregateItems.put(productId, sourceItem.getRowProdCount());
                } else {
                    double count = aggregateItems.get(productId);
                    aggregateItems.put(productId, count + sourceItem.getRowProdCount());
                }
            }
        }
        for (String key: aggregateItems.keySet()) {
            aggregate.add(Pair.create(key, aggregateItems.get(key)));
        }
        return aggregate;
    }

    /**
     * True when every reply entry for a sent product carries exactly the sent amount.
     */
    static boolean isFullyReserved(List<Pair<String, Double>> items, List<PaymentDetail> reserved) {
        for (Pair<String, Double> send: items) {
            for (PaymentDetail take: reserved) {
                if (send.first.equals(take.getTitle()) && Double.compare(send.second, take.getAmount()) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public final void executeState() {
        if (state != null) {
            state.execute();
        }
    }

    public final void applyDiff(List<NamedOrderItem> oldItems, List<NamedOrderItem> newItems) {
        List<Pair<String, Double>> oldState = aggregateByName(oldItems);
        List<Pair<String, Double>> newState = aggregateByName(newItems);
        // If the lists are equal, onSuccess is called without any request. Items are equal by id,
        // and a cancelled item keeps its id, so the stock counts are compared too.
        if (oldItems.equals(newItems) && oldState.equals(newState)) {
            view.onSuccess();
        } else {
            List<Pair<String, Double>> paymentItems = new ArrayList<>();
            // A product in both lists gets old minus new, e.g. 2 and 3 give -1. A product only in
            // the new list gets minus its count. A product only in the old list gets its count back.
            for (Pair<String, Double> oldUnit: oldState) {
                Pair<String, Double> diff = oldUnit;
                for (Pair<String, Double> newUnit: newState) {
                    if (oldUnit.first.equals(newUnit.first)) {
                        diff = Pair.create(newUnit.first,
                                oldUnit.second - newUnit.second);
                        break; // stop search if found
                    }
                }
                paymentItems.add(diff);
            }
            for (Pair<String, Double> newUnit: newState) {
                boolean found = false;
                for (Pair<String, Double> requested: paymentItems) {
                    if (requested.first.equals(newUnit.first)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    paymentItems.add(Pair.create(newUnit.first, -newUnit.second));
                }
            }
            new ReservationCheckTask(this, paymentItems).execute();
        }
    }
}
