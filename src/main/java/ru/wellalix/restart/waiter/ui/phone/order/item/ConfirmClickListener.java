/*
 * Click handler for the properties screen's floating confirm button; each tap calls showTotal on
 * the fragment's package-visible presenter, which is read at click time, and passes nothing from
 * the view.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    private final ItemPropertiesFragment fragment;

    private ConfirmClickListener(ItemPropertiesFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ItemPropertiesFragment fragment) {
        return new ConfirmClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.presenter.showTotal();
    }
}
