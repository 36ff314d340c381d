/*
 * Answers the order model's questions by opening dialogs on the presenter's view and blocking the
 * calling thread until each dialog's callback puts its value into a one-slot queue. Every call
 * must run on a thread other than the one that invokes the callbacks, or take() never returns; the
 * presenter calls it from its single-thread executor.
 */
package ru.wellalix.restart.waiter.ui.phone.order.menu;

import java.util.concurrent.ArrayBlockingQueue;

import ru.wellalix.restart.waiter.model.ModifierTotals;
import ru.wellalix.restaurant.model.NamedOrderItem;

final class DialogBridge implements ModifierTotals {
    final MenuPresenter presenter;

    DialogBridge(MenuPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final int getCount() {
        ArrayBlockingQueue<String> queue = new ArrayBlockingQueue<>(1);
        presenter.view.showGuestNumberDialog(presenter.orderManager.getSeatNumber(), o -> {
            try {
                queue.put(o);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });

        try {
            // The guest-number dialog answers with text, which is parsed here as an int; an
            // interrupt while waiting returns -1.
            return Integer.valueOf(queue.take());
        } catch (InterruptedException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public final int getCountFor(NamedOrderItem item) {
        ArrayBlockingQueue<Integer> queue = new ArrayBlockingQueue<>(1);
        presenter.view.openOrder(item, o -> {
            try {
                queue.put(o);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });

        try {
            return queue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public final void setTitle(String title) {
        presenter.view.showErrorMessage(title);
    }

    @Override
    public final double getTotal() {
        ArrayBlockingQueue<String> queue = new ArrayBlockingQueue<>(1);
        presenter.view.showPriceDialog(o -> {
            try {
                queue.put(o);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });

        try {
            double total = Double.valueOf(queue.take());
            // A dialog answer of -1 means no price, so "-1" becomes NaN while "12.5" is returned
            // as 12.5; an interrupt also gives NaN.
            return total == -1 ? Double.NaN : total;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return Double.NaN;
        }
    }
}
