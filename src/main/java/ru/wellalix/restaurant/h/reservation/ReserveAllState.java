/*
 * A retry step that reserves stock for a position's children, each child with a row product id at
 * its row product count, sent under the position's id. It does not add the position to any order.
 * A false reply or a thrown RequestException puts a new ReserveAllState in the editor's
 * pendingState so the same step can run again.
 */
package ru.wellalix.restaurant.h.reservation;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.network.RequestErrorType;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.network.ReserveRequest;

final class ReserveAllState implements Step {
    private NamedOrderItem position;
    private OrderView view;
    private OrderEditor editor;

    public ReserveAllState(NamedOrderItem position, OrderView view, OrderEditor editor) {
        this.position = position;
        this.view = view;
        this.editor = editor;
    }

    @Override
    public final void execute() {
        List<Pair<String, Double>> paymentItems = new ArrayList<>();
        List<NamedOrderItem> items = position.getChildren();
        for (NamedOrderItem item: items) {
            // Children without a row product id are skipped; e.g. three children of which one has
            // an id send a single pair.
            if (!TextUtils.isEmpty(item.getRowProdId())) {
                paymentItems.add(Pair.create(item.getRowProdId(), item.getRowProdCount()));
            }
        }
        // With no such children there is nothing to reserve, and success is reported without a
        // request.
        if (paymentItems.isEmpty()) {
            view.onSuccess();
        } else {
            ReserveRequest autoRequest = new ReserveRequest(App.getInstance()
                    .getServerConnection(), position.getId(), paymentItems);
            try {
                if (!(Boolean) autoRequest.execute()) {
                    editor.pendingState =
                            new ReserveAllState(position, view, editor);
                    view.showError(autoRequest.getError());
                } else {
                    view.onSuccess();
                }
            } catch (RequestException e) {
                e.printStackTrace();
                editor.pendingState = new ReserveAllState(position, view, editor);
                // The warning text here is fixed rather than taken from string resources or the
                // exception.
                if (e.getType() == RequestErrorType.CONNECTION) {
                    view.showWarning("Произошла ошибка связи с сервером, попробуйте еще раз.");
                } else {
                    view.showWarning("Произошла неизвестная ошибка");
                }
            }
        }
    }
}
