/*
 * Click handler for the description screen's close button: each tap calls onBackPressed on the
 * fragment's host activity, so closing behaves the same as the system back key.
 */
package ru.wellalix.restart.waiter.ui.phone.order.item;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private final ItemDescriptionFragment fragment;

    private CloseClickListener(ItemDescriptionFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(ItemDescriptionFragment fragment) {
        return new CloseClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }
}
