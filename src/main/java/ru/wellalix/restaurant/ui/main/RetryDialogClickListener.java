/*
 * Retry button listener for the error dialog; it follows owner links back to the activity and asks
 * its update manager to refresh, the same call the database-changed dialog makes.
 */
package ru.wellalix.restaurant.ui.main;

import android.content.DialogInterface;

final class RetryDialogClickListener implements DialogInterface.OnClickListener {
    final ErrorDialogRunnable owner;

    RetryDialogClickListener(ErrorDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.owner.activity.updateManager.refresh();
    }
}
