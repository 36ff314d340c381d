/*
 * Bundles an OrderActivity, an int id and two VoidActions, so that run() can pass them together to
 * OrderActivity.showChoice.
 */
package ru.wellalix.restart.waiter.ui.phone.order;

import ru.wellalix.restaurant.util.VoidAction;

final class ShowChoiceRunnable implements Runnable {
    private final OrderActivity activity;
    private final int id;
    /**
     * create, the constructor and showChoice all take positive before negative, so callers of
     * create must keep that order or the two actions trade places.
     */
    private final VoidAction positive;
    private final VoidAction negative;

    private ShowChoiceRunnable(OrderActivity activity, int id, VoidAction positive, VoidAction negative) {
        this.activity = activity;
        this.id = id;
        this.positive = positive;
        this.negative = negative;
    }

    public static Runnable create(OrderActivity activity, int id, VoidAction positive, VoidAction negative) {
        return new ShowChoiceRunnable(activity, id, positive, negative);
    }

    @Override
    public final void run() {
        OrderActivity.showChoice(activity, id, positive, negative);
    }
}
