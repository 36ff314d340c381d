/*
 * Button listener for the database-changed dialog; it walks from the dialog runnable to its
 * callbacks and on to the activity's update manager to request a refresh.
 */
package ru.wellalix.restaurant.ui.main;

import android.content.DialogInterface;

final class RefreshDialogClickListener implements DialogInterface.OnClickListener {
    final DbChangedDialogRunnable owner;

    RefreshDialogClickListener(DbChangedDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.owner.owner.activity.updateManager.refresh();
    }
}
