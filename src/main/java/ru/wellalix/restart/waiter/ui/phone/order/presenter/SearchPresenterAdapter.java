/*
 * Forwards order events to an OrderPresenter. The list-changed, item-added and seat events each
 * only call refreshCounts, while onItemChanged instead shows or hides the modifiers button through
 * presenter.view.
 */
package ru.wellalix.restart.waiter.ui.phone.order.presenter;

import java.util.List;

import ru.wellalix.restart.waiter.model.OrderListenerAdapter;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.OrderItem;

final class SearchPresenterAdapter extends OrderListenerAdapter {

    final OrderPresenter presenter;

    SearchPresenterAdapter(OrderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onListChanged(List items) {
        presenter.refreshCounts();
    }

    @Override
    public void onSeatAdded(OrderItem seat) {
        presenter.refreshCounts();
    }

    @Override
    public void onItemAdded(NamedOrderItem addedItem) {
        presenter.refreshCounts();
    }

    @Override
    public void onItemChanged(NamedOrderItem item, boolean hasModifiers) {
        if (hasModifiers) {
            // The button callback ignores its value and only hides the button, so the button goes
            // away once the modifier callback fires; items without modifiers hide it at once.
            presenter.view.showRedactButton(item, qty -> presenter.view.hideEditButton());
        } else {
            presenter.view.hideEditButton();
        }
    }

    @Override
    public void onSeatRemoved(OrderItem seat) {
        presenter.refreshCounts();
    }

    @Override
    public void onSeatUpdated(OrderItem seat) {
        presenter.refreshCounts();
    }
}
