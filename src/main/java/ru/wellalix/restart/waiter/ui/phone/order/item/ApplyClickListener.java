/*
 * Click handler that makes a tap call refreshSurcharge on the given fragment's presenter. The
 * presenter field is read at click time, so it only has to be set before the first tap.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

import android.view.View;

final class ApplyClickListener implements View.OnClickListener {
    private final ItemPropertiesFragment fragment;

    private ApplyClickListener(ItemPropertiesFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ItemPropertiesFragment fragment) {
        return new ApplyClickListener(fragment);
    }

    @Override
    public final void onClick(View v) {
        fragment.presenter.refreshSurcharge();
    }
}
