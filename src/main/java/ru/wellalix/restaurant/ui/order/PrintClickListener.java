package ru.wellalix.restaurant.ui.order;

import android.view.View;

/**
 * Sends every click on the view it is attached to into the submit (print) of the fragment's order
 * presenter.
 */
final class PrintClickListener implements View.OnClickListener {
    private final OrderFragment fragment;

    public static View.OnClickListener create(OrderFragment orderFragment) {
        return new PrintClickListener(orderFragment);
    }

    private PrintClickListener(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.orderPresenter.submitOrder();
    }
}
