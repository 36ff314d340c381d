package ru.wellalix.restaurant.ui.order;

import android.view.View;

/**
 * Click handler that ignores the clicked view and always asks the fragment's order presenter for
 * the guest count.
 */
final class ConfirmClickListener implements View.OnClickListener {
    private final OrderFragment fragment;

    public static View.OnClickListener create(OrderFragment orderFragment) {
        return new ConfirmClickListener(orderFragment);
    }

    private ConfirmClickListener(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.orderPresenter.onGuestCountClick();
    }
}
