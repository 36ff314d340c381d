/*
 * Receives the outcome of sending the order and drives the screen from it. Each of the four
 * callbacks first hides the progress indicator. Success either shows the kitchen choice dialog or
 * starts closing the order, an error shows a dialog whose actions queue send runnables on the
 * presenter's executor, and cancel and warning just re-enable the status control. The owner field
 * is read by those runnables and by VariantChoiceCallback to reach the presenter.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import android.content.Context;

import ru.wellalix.restart.waiter.model.ModifierRequest;
import ru.wellalix.restart.waiter.model.OrderItemState;
import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.AppPreferences;
import ru.wellalix.restaurant.R;

final class OrderDialogListener implements ModifierRequest {

    final OrderPresenter owner;

    OrderDialogListener(OrderPresenter owner) {
        this.owner = owner;
    }

    /**
     * The kitchen dialog appears only when the preference is on and the order is neither
     * prechecked nor fast food. Otherwise the order is closed directly.
     */
    @Override
    public final void onSuccess() {
        owner.view.hideProgress();
        if (AppPreferences.getInstance().isShowKitchenDialog() && owner.order.getOrderState() != OrderItemState.PRECHECKED && !owner.order.isFastFood()) {
            Context context;
            String[] choices;
            context = App.getInstance();
            // Seat-paid orders get three choices with the precheck print first, others get two, so
            // the same index means different choices in the two cases; the array goes to
            // VariantChoiceCallback so the index is read against it.
            if (owner.order.isSeatPaid()) {
                      choices = new String[]{context.getString(R.string.variant_print_precheck), context.getString(R.string.variant_to_order), context.getString(R.string.variant_exit_from_order)};
          
            } else {
                choices = new String[]{context.getString(R.string.variant_to_order), context.getString(R.string.variant_exit_from_order)};  
            }
          owner.view.showKitchenMessage(choices, VariantChoiceCallback.create(this, choices));
          owner.view.setChangeStatusEnabled(true);
       } else {
          // busy is set before closeOrder is called, so the presenter is marked as working for the
          // whole close; the second argument is false on this path.
          owner.busy = true;
          owner.view.showProgress(App.getInstance().getString(R.string.close_order));
          owner.order.closeOrder(owner.createCloseCallback(), false);
       }
    }

    @Override
    public final void onError(String message) {
        owner.view.hideProgress();
        owner.view.setChangeStatusEnabled(true);
        // Cancel leads to sendToKitchen and confirm to sendOrder, both run later through the
        // presenter's executor.
        owner.view.showErrorDialog(message, DialogCancelRunnable.create(this), DialogConfirmRunnable.create(this));
    }

    @Override
    public final void onCancel() {
        owner.view.hideProgress();
        owner.view.setChangeStatusEnabled(true);
    }

    @Override
    public final void onWarning(String message) {
        owner.view.hideProgress();
        // Unlike onError, a warning only shows the message and offers no further send.
        owner.view.showToast(message);
        owner.view.setChangeStatusEnabled(true);
    }
}
