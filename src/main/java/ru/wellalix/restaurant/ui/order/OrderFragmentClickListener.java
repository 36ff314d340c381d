package ru.wellalix.restaurant.ui.order;

import android.view.View;

/**
 * Forwards any click to OrderFragment.handleClick. The clicked view is ignored.
 */
final class OrderFragmentClickListener implements View.OnClickListener {

    private final OrderFragment fragment;

    private OrderFragmentClickListener(OrderFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(OrderFragment fragment) {
        return new OrderFragmentClickListener(fragment);
    }

    @Override
    public void onClick(View v) {
        OrderFragment.handleClick(fragment);
    }
}
