/*
 * Forwards taps on the properties screen's count-minus button to the presenter's refreshQuantity;
 * the listener keeps only the fragment and reads its presenter field again on each click.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

import android.view.View;

final class CountMinusClickListener implements View.OnClickListener {
    private final ItemPropertiesFragment fragment;

    private CountMinusClickListener(ItemPropertiesFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ItemPropertiesFragment fragment) {
        return new CountMinusClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.presenter.refreshQuantity();
    }
}
