package ru.wellalix.restaurant.ui.order;

import ru.wellalix.restaurant.util.VoidAction;

/**
 * Carries three strings and an action to OrderFragment.showConfirmDialog. The strings keep their
 * constructor order, so callers must pass them in the positions onDetails expects.
 */
final class DetailsTask implements Runnable {
    private final OrderFragment fragment;
    private final String firstText;
    private final String secondText;
    private final String thirdText;
    private final VoidAction action;

    public static Runnable create(OrderFragment orderFragment, String firstText, String secondText, String thirdText, VoidAction voidAction) {
        return new DetailsTask(orderFragment, firstText, secondText, thirdText, voidAction);
    }

    private DetailsTask(OrderFragment orderFragment, String firstText, String secondText, String thirdText, VoidAction voidAction) {
        this.fragment = orderFragment;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
        this.action = voidAction;
    }

    @Override
    public final void run() {
        this.fragment.showConfirmDialog(this.firstText, this.secondText, this.thirdText, this.action);
    }
}
