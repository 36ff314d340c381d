package ru.wellalix.restaurant.ui.order;

import android.view.View;

/**
 * Any click, whatever the view, calls OrderFragment.onCancelClick for the fragment captured at
 * creation.
 */
final class CancelClickListener implements View.OnClickListener {
    private final OrderFragment fragment;

    public static View.OnClickListener create(OrderFragment orderFragment) {
        return new CancelClickListener(orderFragment);
    }

    private CancelClickListener(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    @Override
    public final void onClick(View view) {
        OrderFragment.onCancelClick(this.fragment);
    }
}
