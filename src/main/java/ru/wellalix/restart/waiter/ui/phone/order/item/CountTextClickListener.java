/*
 * Makes the count text itself tappable: each click calls the presenter's editPrice, so the shown
 * value is changed through the presenter and not typed into the TextView.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

import android.view.View;

final class CountTextClickListener implements View.OnClickListener {
    private final ItemPropertiesFragment fragment;

    private CountTextClickListener(ItemPropertiesFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ItemPropertiesFragment fragment) {
        return new CountTextClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.presenter.editPrice();
    }
}
