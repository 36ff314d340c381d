/*
 * Shows a non-cancelable dialog about database changes whose only button asks the activity's
 * update manager for a refresh through RefreshDialogClickListener;
 * OrdersProgressCallbacks.showRefreshDialog posts it to the UI thread.
 */
package ru.wellalix.restaurant.ui.main;

import android.app.AlertDialog;

import ru.wellalix.restaurant.R;

final class DbChangedDialogRunnable implements Runnable {
    final OrdersProgressCallbacks owner;

    DbChangedDialogRunnable(OrdersProgressCallbacks owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Because the dialog is not cancelable, pressing the refresh button is the only way to
        // close it.
        new AlertDialog.Builder(this.owner.activity).setMessage(R.string.mesg_db_changes).setNeutralButton(R.string.title_refresh, new RefreshDialogClickListener(this))
                .setCancelable(false).show();
    }
}
