/*
 * Dialog button listener that forwards any click, whichever button was pressed, to the static
 * OrdersListFragment.onActionClick; instances come from create.
 */
package ru.wellalix.restaurant.ui.main;

import android.content.DialogInterface;

final class FragmentActionClickListener implements DialogInterface.OnClickListener {
    private final OrdersListFragment fragment;

    private FragmentActionClickListener(OrdersListFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogInterface.OnClickListener create(OrdersListFragment fragment) {
        return new FragmentActionClickListener(fragment);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        OrdersListFragment.onActionClick();
    }
}
