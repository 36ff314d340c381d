/*
 * Turns a click on the new-order button into the presenter's finishOrder, which calls pushObjects
 * on the shared state.
 */
package ru.wellalix.restart.waiter.ui.phone.order.create;

import android.view.View;

final class NewOrderClickListener implements View.OnClickListener {
    private final AreaObjectOrdersFragment fragment;

    private NewOrderClickListener(AreaObjectOrdersFragment areaObjectOrdersFragment) {
        this.fragment = areaObjectOrdersFragment;
    }

    public static View.OnClickListener create(AreaObjectOrdersFragment areaObjectOrdersFragment) {
        return new NewOrderClickListener(areaObjectOrdersFragment);
    }

    @Override
    public void onClick(View view) {
        fragment.presenter.finishOrder();
    }
}
