/*
 * A retry step for StockUpdater that sends stock amounts for an order and checks each against the
 * reply. When every matched entry equals what was sent, the listener is refreshed. Otherwise the
 * entries that fell short go to a new StockRetryState stored in the updater, and the listener
 * shows an insufficient-count message. A false result or a thrown RequestException stores a step
 * with the same items so the caller can run it through executeState.
 */
package ru.wellalix.restaurant.h.reservation;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.PaymentDetail;
import ru.wellalix.restaurant.network.RequestErrorType;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.network.ReserveRequest;

final class StockRetryState implements Step {
    private StockUpdater updater;
    private String orderId;
    /**
     * Pairs of product id and amount; they come from StockDecreaseState and, on later rounds, from
     * this step itself.
     */
    private List<Pair<String, Double>> items;

    public StockRetryState(StockUpdater updater, String orderId, List<Pair<String, Double>> items) {
        this.updater = updater;
        this.orderId = orderId;
        this.items = items;
    }

    @Override
    public final void execute() {
        ReserveRequest request = new ReserveRequest(App.getInstance().getServerConnection(),
                orderId, items);
        try {
            if ((Boolean) request.execute()) {
                List<PaymentDetail> response = request.getReservedItems();
                boolean fullSuccess = true;
                // A sent product with no reply entry of the same title does not count as a
                // failure.
                for (Pair<String, Double> send: items) {
                    for (PaymentDetail take: response) {
                        if (send.first.equals(take.getTitle())) {
                            if (Double.compare(send.second, take.getAmount()) == 0) {
                                continue;
                            } else {
                                fullSuccess = false;
                                break;
                            }
                        }
                    }
                    if (!fullSuccess) {
                        break;
                    }
                }
                if (fullSuccess) {
                    // Full success calls refresh, where StockDecreaseState calls onSuccess.
                    updater.listener.refresh();
                } else {
                    List<Pair<String, Double>> retryList = new ArrayList<>();
                    // Unlike StockDecreaseState, the pairs kept are those whose reply differs, and
                    // the sent amount is kept unchanged, e.g. sent -2 and got -1 keeps (p, -2).
                    for (PaymentDetail take: request.getReservedItems()) {
                        for (Pair<String, Double> send: items) {
                            if (take.getTitle().equals(send.first)) {
                                if (Double.compare(take.getAmount(), send.second) != 0) {
                                    retryList.add(Pair.create(take.getTitle(), send.second));
                                }
                            }
                        }
                    }
                    // Replaces this step, so the next executeState sends only the short entries.
                    updater.state = new StockRetryState(updater, orderId, retryList);
                    updater.listener.showMessage(App.getInstance().getString(R.string.err_insufficient_product_count));
                }
            } else {
                updater.state = new StockRetryState(updater, orderId, items);
                updater.listener.showWarning(request.getError());
            }
        } catch (RequestException e) {
            e.printStackTrace();

            updater.state = new StockRetryState(updater, orderId, items);

            String error = null;

            if (e.getType() == RequestErrorType.CONNECTION) {
                error = App.getInstance().getString(R.string.server_connection_error);
            } else {
                error = e.getMessage();
            }
            updater.listener.showWarning(error);
        }
    }
}
