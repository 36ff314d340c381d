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

    public static Runnable create(OrderFragment orderFragment, String str, String str2, String str3, VoidAction voidAction) {
        return new DetailsTask(orderFragment, str, str2, str3, voidAction);
    }

    private DetailsTask(OrderFragment orderFragment, String str, String str2, String str3, VoidAction voidAction) {
        this.fragment = orderFragment;
        this.firstText = str;
        this.secondText = str2;
        this.thirdText = str3;
        this.action = voidAction;
    }

    @Override
    public final void run() {
        this.fragment.showConfirmDialog(this.firstText, this.secondText, this.thirdText, this.action);
    }
}
