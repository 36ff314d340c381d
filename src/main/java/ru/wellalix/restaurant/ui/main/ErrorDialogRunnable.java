package ru.wellalix.restaurant.ui.main;

import android.app.AlertDialog;

import ru.wellalix.restaurant.R;

/**
 * Shows a non-cancelable error dialog with the given message and a retry button;
 * RetryDialogClickListener follows owner back to the activity's update manager to reload data.
 */
final class ErrorDialogRunnable implements Runnable {
    final OrdersProgressCallbacks owner;
    final String message;

    ErrorDialogRunnable(OrdersProgressCallbacks owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        // Because setCancelable(false) is set, the retry button is the only way out of the dialog.
        new AlertDialog.Builder(this.owner.activity).setTitle(R.string.msg_error).setMessage(this.message)
                .setNeutralButton(R.string.title_try_loading, new RetryDialogClickListener(this)).setCancelable(false).show();
    }
}
