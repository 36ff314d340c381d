/*
 * Drives the guest-count step. It snapshots the selected order, the table and the size of the
 * state's object list when constructed, and replays them to each view that attaches. Only a
 * positive guest count is forwarded to the state.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create;

import ru.wellalix.restaurant.model.AreaObject2;
import ru.wellalix.restaurant.model.Order;

public final class GuestCountPresenter {
    private OrderCreateState state;
    private GuestCountView view;
    private AreaObject2 table;
    private Order order;
    private int ordersCount;


    public GuestCountPresenter(OrderCreateState orderCreateState) {
        state = orderCreateState;
        order = state.getSelectedOrder();
        table = state.getTable();
        // Read once, so later changes to the list do not change the number shown.
        ordersCount = state.getObjects().size();
    }

    public void setGuestCount(int count) {
        // Zero or a negative count never reaches the state; instead the attached view is asked to
        // show a hint.
        if (count > 0) {
            state.setGuestCount(count);
        } else {
            view.showInputHint();
        }
    }

    public void attachView(GuestCountView view) {
        this.view = view;
        // Passing null only clears the view and makes no display calls.
        if (this.view != null) {
            if (order != null) {
                this.view.showOrderNumber(order.getNumber());
            }

            if (table != null) {
                this.view.showObject(table);
            }

            if (state != null) {
                int count = state.getGuestCount();

                // An unset count of 0 is shown as 1, so a fresh state displays 1 guest.
                if (count > 0) {
                    this.view.showGuestCount(count);
                } else {
                    this.view.showGuestCount(1);
                }
            }

            this.view.showOrdersCount(ordersCount);
        }
    }
}
