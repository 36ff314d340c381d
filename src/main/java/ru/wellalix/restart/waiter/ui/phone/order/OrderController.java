/*
 * Decides how leaving an order goes, based on the model's send state, and then closes the order
 * with or without printing. All work runs on a private single-thread executor. submit queues the
 * close as its own task, shows progress first, and OrderSaveListener later hides progress and
 * reports the result through the view. setView and setModel must both be called before
 * onBackRequested, because the queued task reads both fields.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ru.wellalix.restaurant.R;

/**
 * Класс, управляющий заказом из Model.
 * Сохраняет заказ после диалога.
 */
public final class OrderController {
    public OrderController() {
    }

    public final void onBackRequested() {
        executor.execute(() -> {
            // State -1 asks once: confirming closes without printing, and cancelling does nothing.
            // States 0 and 1 ask about printing: yes closes with printing, no closes without it.
            // State 2 closes without asking, and any other value does nothing.
            switch (model.getSendState()) {
                case -1:
                    view.showConfirmDialog(
                            R.string.confirm_order_exit,
                            () -> {
                                submit(false);
                            },
                            () -> {
                            });
                    break;
                case 0:
                case 1:
                    view.showConfirmDialog(
                            R.string.confirm_order_exit_2,
                            () -> submit(true),
                            () -> submit(false)
                    );
                    break;
                case 2:
                    submit(false);
            }
        });
    }

    private void submit(boolean print) {
        executor.execute(() -> {
            view.showProgress();
            model.closeOrder(new OrderSaveListener(this), print);
        });
    }

    public final void setView(OrderControlView view) {
        this.view = view;
    }

    public final void setModel(ru.wellalix.restart.waiter.model.OrderPresenter model) {
        this.model = model;
    }

    OrderControlView view;
    ru.wellalix.restart.waiter.model.OrderPresenter model;
    private Executor executor = Executors.newSingleThreadExecutor();
}
