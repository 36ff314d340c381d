/*
 * Dialog button listener that forwards any click, whichever button was pressed, to the static
 * OrdersListFragment.onAltClick; instances come from create.
 */
package ru.wellalix.restaurant.ui.main;

import android.content.DialogInterface;

final class FragmentAltClickListener implements DialogInterface.OnClickListener {
    private final OrdersListFragment fragment;

    private FragmentAltClickListener(OrdersListFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogInterface.OnClickListener create(OrdersListFragment fragment) {
        return new FragmentAltClickListener(fragment);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        OrdersListFragment.onAltClick();
    }
}
