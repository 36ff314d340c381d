/*
 * A retry step that repeats the reservation of a position's own product for the editor's order,
 * sending -1 as the amount just as reserveAndAdd does. When the single reply entry carries -1
 * back, the position is appended to the order's items and the view gets onSuccess. A shortfall or
 * a reply of another size moves pendingState to ReserveAllState, while a false result or a thrown
 * RequestException keeps this step as pendingState.
 */
package ru.wellalix.restaurant.h.reservation;

import android.util.Pair;

import java.util.Collections;
import java.util.List;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.PaymentDetail;
import ru.wellalix.restaurant.network.RequestErrorType;
import ru.wellalix.restaurant.network.RequestException;
import ru.wellalix.restaurant.network.ReserveRequest;

final class ReserveAttemptState implements Step {
    private NamedOrderItem position;
    private OrderView view;
    private OrderEditor editor;

    public ReserveAttemptState(NamedOrderItem position, OrderView view, OrderEditor editor) {
        this.position = position;
        this.view = view;
        this.editor = editor;
    }

    @Override
    public final void execute() {
        List<Pair<String, Double>> paymentItems =
                Collections.singletonList(Pair.create(position.getProdId(), -1d));
        ReserveRequest request = new ReserveRequest(App.getInstance().getServerConnection(),
                editor.order.getId(), paymentItems);
        try {
            if ((Boolean) request.execute()) {
                List<PaymentDetail> reserved = request.getReservedItems();
                // One product was sent, so only a single reply entry is read.
                if (reserved.size() == 1) {
                    PaymentDetail remains = reserved.get(0);
                    if (remains.getAmount() == -1.0) {
                        // Appended at the end without the re-sort by course and date that
                        // addPosition applies, and never merged with an existing item.
                        editor.order.getItemsList().add(position);
                        view.onSuccess();
                    } else {
                        // %.3f shows the paid value from the reply with three decimals.
                        view.showMessage(String.format("Недостаточно %s. В наличии %.3f.",
                                position.getProductName(), remains.getPaid()));
                        editor.pendingState = new ReserveAllState(position, view, editor);
                    }
                } else {
                    view.showMessage("Не удалось выполнить резервирование " + position.getProductName());
                    editor.pendingState = new ReserveAllState(position, view, editor);
                }
            } else {
                view.showError(request.getError());
                // The same position is kept, so a retry sends the same product with -1 again.
                editor.pendingState = new ReserveAttemptState(position, view, editor);
            }
        } catch (RequestException e) {
            e.printStackTrace();
            editor.pendingState = new ReserveAttemptState(position, view, editor);
            if (e.getType() == RequestErrorType.CONNECTION) {
                view.showWarning("Произошла ошибка связи с сервером, попробуйте еще раз.");
            } else {
                view.showWarning("Произошла неизвестная ошибка");
            }
        }
    }
}
