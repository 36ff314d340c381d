/*
 * Dialog click listener that logs out through the given NewOrdersListActivity for any button it is
 * attached to.
 */
package ru.wellalix.restaurant.ui.main;

import android.content.DialogInterface;

final class ReloginClickListener implements DialogInterface.OnClickListener {
    private final NewOrdersListActivity activity;

    private ReloginClickListener(NewOrdersListActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(NewOrdersListActivity activity) {
        return new ReloginClickListener(activity);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.logout();
    }
}
