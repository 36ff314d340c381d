package ru.wellalix.restaurant.ui.order;

import java.util.List;

import ru.wellalix.restaurant.orders.SeatManager;

/**
 * Defers OrderFragment.showItemList until run, using the SeatManager and list captured at
 * creation rather than ones read at run time.
 */
final class GroupFilterTask implements Runnable {
    private final OrderFragment fragment;
    private final SeatManager seatManager;
    private final List list;

    public static Runnable create(OrderFragment orderFragment, SeatManager seatManager, List list) {
        return new GroupFilterTask(orderFragment, seatManager, list);
    }

    private GroupFilterTask(OrderFragment orderFragment, SeatManager seatManager, List list) {
        this.fragment = orderFragment;
        this.seatManager = seatManager;
        this.list = list;
    }

    @Override
    public final void run() {
        this.fragment.showItemList(this.list, this.seatManager);
    }
}
