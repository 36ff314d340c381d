/*
 * Turns the outcome of a stock-diff submission started by OrderPresenter.refresh into view and
 * listener updates, working directly on the presenter's package-private fields. Each outcome
 * method does nothing when no view is attached, and otherwise re-enables the done button first.
 * Success notifies the listener and dismisses the editor. A warning offers a retry that reruns the
 * presenter's current validator. A message marks this callback aborted and offers to roll the
 * selection back to a pruned copy of the original items, and onSuccess reads that flag.
 */
package ru.wellalix.restaurant.ui.mods;

import java.util.List;
import java.util.ListIterator;

import ru.wellalix.restaurant.App;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.h.reservation.OrderView;

final class OrderCallback implements OrderView {
    final OrderPresenter owner;
    boolean aborted;

    OrderCallback(OrderPresenter presenter) {
        owner = presenter;
        aborted = false;
    }

    /**
     * The position, count and total queries return fixed zeros; only the outcome methods below
     * act.
     */
    @Override
    public int findPosition(NamedOrderItem item) {
        return 0;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public double getTotal() {
        return 0.0D;
    }

    @Override
    public void onSuccess() {
        if (owner.view != null) {
            owner.view.setDoneEnabled(true);
            // Reports 1 if showMessage already ran on this same callback, otherwise 0.
            owner.listener.accept(aborted ? 1 : 0);
            // Clearing editable turns any later commitOrder into a no-op.
            owner.editable = false;
            owner.uiExecutor.execute(owner.view::dismiss2);
        }
    }

    @Override
    public void showError(String message) {
        if (owner.view != null) {
            owner.view.setDoneEnabled(true);
            owner.view.showToast(message);
        }

    }

    @Override
    public void showWarning(String message) {
        if (owner.view != null) {
            owner.view.setDoneEnabled(true);
            // The retry disables done again before rerunning the validator, matching refresh,
            // which disables it before submitting.
            owner.view.showAlert(App.getInstance().getString(R.string.error), message, App.getInstance().getString(R.string.repeat_one_more), () -> {
                if (owner.view != null) {
                    owner.view.setDoneEnabled(false);
                }

                owner.validator.executeState();
            });
        }

    }

    @Override
    public void showMessage(String message) {
        aborted = true;
        if (owner.view != null) {
            owner.view.setDoneEnabled(true);
            // The rollback itself is queued on the presenter's single background thread, so it
            // runs after any earlier queued work.
            owner.view.showAlert(App.getInstance().getString(R.string.error), message, App.getInstance().getString(R.string.abort_last), () -> owner.backgroundExecutor.execute(() -> {
                // Group counts are rebuilt from the original items before any of them are pruned.
                ModsCalculator.updateGroupCounts(owner.groups, owner.originalItems);
                List originals = owner.originalItems;
                ListIterator originalIterator = originals.listIterator();

                while (originalIterator.hasNext()) {
                    NamedOrderItem item = (NamedOrderItem) originalIterator.next();
                    // An original item is dropped when its count plus the order's count, minus the
                    // count of any child sharing its id, is below the order's minimum; for
                    // example, order count 3, matching child count 1, item count 0 and minimum 3
                    // give 0 + 2 < 3, so it is removed.
                    double overrideCount = owner.order.getCount();
                    NamedOrderItem childWithId = owner.order.findChild(item.getId());
                    if (childWithId != null) {
                        overrideCount -= childWithId.getCount();
                    }

                    if (item.getCount() + overrideCount < owner.order.getMinMods()) {
                        originalIterator.remove();
                    }
                }

                // The listener hears 0 before the order's children are replaced, because the
                // replacement is queued as a further background task.
                owner.listener.accept(0);
                owner.backgroundExecutor.execute(() -> {
                    owner.order.setChildren(owner.originalItems);
                    // From here cartItems and originalItems are the same list object.
                    owner.cartItems = owner.originalItems;
                    owner.uiExecutor.execute(() -> {
                        owner.view.setSelectedMods(owner.cartItems);
                        owner.view.setTotal(owner.order.getTotalWithChildren());
                    });
                });
            }));
        }

    }
}
