/*
 * A retry step for StockDiffUpdater that takes the amounts it asked for and the reply it got back,
 * and sends, for each asked amount that the reply matched exactly, the same amount with its sign
 * flipped under the updater's order id. A full result reports onSuccess to the updater's view. A
 * short result stores a new step built from the sent list and the new reply; a false result or a
 * thrown RequestException stores a step with the original lists.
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

final class StockDiffRetryState implements Step {
    private StockDiffUpdater updater;
    private List<Pair<String, Double>> requested;
    private List<PaymentDetail> stock;

    public StockDiffRetryState(StockDiffUpdater updater, List<Pair<String, Double>> requested, List<PaymentDetail> stock) {
        this.updater = updater;
        this.requested = requested;
        this.stock = stock;
    }

    @Override
    public final void execute() {
        // stock is the reply from the previous request; requested is what that request sent.
        List<PaymentDetail> partition = stock;
        List<Pair<String, Double>> request = requested;
        List<Pair<String, Double>> adjusted = new ArrayList<>();
        // E.g. requested (p, 2) with a stock entry (p, 2) gives (p, -2), while (p, 2) against (p,
        // 1) gives nothing; the first exact match ends the search for that pair.
        for (Pair<String, Double> send: request) {
            for (PaymentDetail take: partition) {
                if (send.first.equals(take.getTitle())) {
                    if (Double.compare(send.second, take.getAmount()) == 0) {
                        adjusted.add(Pair.create(take.getTitle(), -take.getAmount()));
                        break;
                    }
                }
            }
        }
        // With no exact matches the list is empty; the request is still sent and, if it returns
        // true, counts as full success because nothing is compared.
        ReserveRequest reserveRequest = new ReserveRequest(App.getInstance().getServerConnection(),
                updater.orderId, adjusted);
        try {
            if ((Boolean) reserveRequest.execute()) {
                List<PaymentDetail> response = reserveRequest.getReservedItems();
                boolean fullSuccess = true;
                // A sent product absent from the reply does not count as a failure.
                for (Pair<String, Double> send: adjusted) {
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
                    updater.view.onSuccess();
                } else {
                    // The next run compares against this reply, so its exact matches are flipped
                    // once more.
                    updater.state = new StockDiffRetryState(updater, adjusted, reserveRequest.getReservedItems());
                    updater.view.showMessage(App.getInstance().getString(R.string.err_insufficient_product_count));
                }
            } else {
                updater.state = new StockDiffRetryState(updater, requested, stock);
                updater.view.showWarning(reserveRequest.getError());
            }
        } catch (RequestException e) {
            e.printStackTrace();
            updater.view.showWarning(e.getType() == RequestErrorType.CONNECTION ?
                    App.getInstance().getString(R.string.error_no_server_connection) : e.getMessage());
            updater.state = new StockDiffRetryState(updater, requested, stock);
        }
    }
}
