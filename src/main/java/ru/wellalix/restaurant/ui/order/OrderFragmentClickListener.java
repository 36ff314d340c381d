package ru.wellalix.restaurant.ui.order;

import android.view.View;

/**
 * Forwards any click to the menu choice of the fragment's menu presenter. The clicked view is
 * ignored.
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
        fragment.menuController.requestSearchListener();
    }
}
