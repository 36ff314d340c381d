/*
 * Click handler that makes a tap call refreshTax on the given fragment's presenter, which is read
 * at click time. Instances are built only through create.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    private final ItemPropertiesFragment fragment;

    private RefreshClickListener(ItemPropertiesFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ItemPropertiesFragment fragment) {
        return new RefreshClickListener(fragment);
    }

    @Override
    public final void onClick(View v) {
        fragment.presenter.refreshTax();
    }
}
