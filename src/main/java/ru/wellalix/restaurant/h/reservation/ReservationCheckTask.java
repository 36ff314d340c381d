/*
 * Runs one reservation attempt for the owner's order as a Step, writing its result to the owner's
 * view. Full success calls onSuccess. A partial reservation shows a per-product message and makes
 * a StockDiffRetryState the owner's next state. A rejected request or an exception shows an error
 * and makes a fresh check with the same items the next state. The step reads and writes the
 * owner's orderId, view and state fields directly.
 */
package ru.wellalix.restaurant.h.reservation;

import java.util.List;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.data.DatabaseHelper;
import ru.wellalix.restaurant.data.RestaurantDao;
import ru.wellalix.restaurant.network.ReserveRequest;
import ru.wellalix.restaurant.network.RequestErrorType;
import ru.wellalix.restaurant.network.RequestException;

final class ReservationCheckTask implements Step {

    private List items;
    private StockDiffUpdater owner;

    public ReservationCheckTask(StockDiffUpdater owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void execute() {
        // The reservation request is built from the owner's orderId and this step's items on the
        // shared server connection.
        ReserveRequest request = new ReserveRequest(App.getInstance().getServerConnection(), owner.orderId, items);

        try {
            // A false result shows the server's error and queues the same check again.
            if ((Boolean) request.execute()) {
                List reserved = request.getReservedItems();
                // The requested items are compared with what the server actually reserved.
                if (StockDiffUpdater.isFullyReserved(items, reserved)) {
                    owner.view.onSuccess();
                } else {
                    // This message lists only products whose reserved amount differs from the
                    // requested one.
                    owner.view.showMessage(ReserveErrors.buildErrorMessage(RestaurantDao.create(DatabaseHelper.getInstance()), items, reserved));
                    owner.state = new StockDiffRetryState(owner, items, request.getReservedItems());
                }
            } else {
                owner.view.showError(request.getError());
                owner.state = new ReservationCheckTask(owner, items);
            }
        } catch (RequestException e) {
            e.printStackTrace();
            // Connection failures show the localized no-connection string, and other failure types
            // show the exception's own message.
            owner.view.showError(e.getType() == RequestErrorType.CONNECTION ? App.getInstance().getString(R.string.error_no_server_connection) : e.getMessage());
            owner.state = new ReservationCheckTask(owner, items);
        }
    }
}
