package ru.wellalix.restart.waiter.ui.phone.order.callback;

import ru.wellalix.restart.waiter.model.ModifierErrorListener;

final class OrderErrorListener implements ModifierErrorListener {

    final OrderPresenter owner;

    OrderErrorListener(OrderPresenter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClosed(int tag, String message) {
        owner.view.hideProgress();
        OrderPresenter.onOrderMessage(owner, message, tag);
    }

    /**
     * Warnings clear busy and only show a toast. A close leaves busy as it is and goes to
     * reportError with its tag.
     */
    @Override
    public final void onWarning(String message) {
        owner.busy = false;
        owner.view.hideProgress();
        owner.view.showToast(message);
    }
}
