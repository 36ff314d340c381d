/*
 * Sends stock amount changes for an order and checks that the server applied each one in full.
 * Full success reports onSuccess to the updater's listener. When some amounts fall short, a
 * message is built from the sent items and the reply; with more than one item a StockRetryState is
 * also stored in the updater for a later run. A false result or a thrown RequestException stores a
 * fresh StockDecreaseState with the same items.
 */
package ru.wellalix.restaurant.h.reservation;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.model.PaymentDetail;
import ru.wellalix.restaurant.network.RequestErrorType;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.network.ReserveRequest;

final class StockDecreaseState implements Step {
    private StockUpdater updater;
    private String orderId;
    /**
     * Pairs of product id and amount, as built by StockUpdater.applyStockChange.
     */
    private List<Pair<String, Double>> items;

    public StockDecreaseState(StockUpdater updater, String orderId, List<Pair<String, Double>> items) {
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
                // Each sent pair is checked against every reply entry of the same title; a sent
                // product with no such entry does not count as a failure.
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
                    updater.listener.onSuccess();
                } else {
                    // Reply entries that match the sent amount exactly are negated, e.g. sent 2
                    // and reserved 2 becomes -2; short entries are left out.
                    List<Pair<String, Double>> retryList = new ArrayList<>();
                    for (PaymentDetail take: request.getReservedItems()) {
                        for (Pair<String, Double> send: items) {
                            if (take.getTitle().equals(send.first)) {
                                if (Double.compare(take.getAmount(), send.second) == 0) {
                                    retryList.add(Pair.create(take.getTitle(), -send.second));
                                }
                            }
                        }
                    }
                    // The message is built from the sent items and the reply, using a new DAO.
                    String error = ReserveErrors.buildErrorMessage(RestaurantDao.create(
                            DatabaseHelper.getInstance()), items, request.getReservedItems());
                    // With one item no retry step is stored, so updater.state keeps whatever it
                    // held.
                    if (items.size() == 1) {
                        updater.listener.showError(error);
                    } else {
                        updater.state = new StockRetryState(updater, orderId, retryList);
                        updater.listener.showMessage(error);
                    }
                }
            } else {
                // A false result retries the same items unchanged.
                updater.state = new StockDecreaseState(updater, orderId, items);
                updater.listener.showWarning(request.getError());
            }
        } catch (RequestException e) {
            e.printStackTrace();

            updater.state = new StockDecreaseState(updater, orderId, items);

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
