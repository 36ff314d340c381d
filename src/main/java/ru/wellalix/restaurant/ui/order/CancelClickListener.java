package ru.wellalix.restaurant.ui.order;

import android.view.View;

/**
 * Any click, whatever the view, calls the course choice of the order presenter of the fragment
 * captured at creation.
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
        this.fragment.orderPresenter.onCourseClick();
    }
}
