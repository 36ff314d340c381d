/*
 * Receives the result of closing an order for an OrderController, and both paths hide the progress
 * indicator. On close, it posts an OrderEditedEvent on the default EventBus, using the message as
 * the id and the action as the update type, then refreshes the view. A warning is shown as a
 * message.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import org.greenrobot.eventbus.EventBus;

import ru.wellalix.restart.waiter.model.ModifierErrorListener;

final class OrderSaveListener implements ModifierErrorListener {

    final OrderController controller;

    OrderSaveListener(OrderController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClosed(int action, String message) {
        controller.view.hideProgress();
        EventBus.getDefault().post(new OrderEditedEvent(message, action));
        controller.view.refreshView();
    }

    @Override
    public final void onWarning(String warning) {
        controller.view.hideProgress();
        controller.view.showMessage(warning);
    }
}
