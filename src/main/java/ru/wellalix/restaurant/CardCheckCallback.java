/*
 * Error handler for the card check in CardDialogActivity. onRefresh does nothing, and onError
 * rolls back the state that CardCheckClickListener set up before it started its tasks.
 */
package ru.wellalix.restaurant;

import android.widget.Toast;

import ru.wellalix.restaurant.orderedit.OrderListener;
import ru.wellalix.restaurant.ui.dialogs.ProgressDialogFragment;
import ru.wellalix.restaurant.util.CommonUtils;

final class CardCheckCallback implements OrderListener
{
    final CardDialogActivity activity;

    CardCheckCallback (CardDialogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onRefresh ()
    {

    }

    @Override
    public final void onError (String... args)
    {
        // Reads args[0], so a call with no arguments throws ArrayIndexOutOfBoundsException.
        CommonUtils.showToast (this.activity, args[0], Toast.LENGTH_SHORT);
        ProgressDialogFragment.dismissDelayed (this.activity.getSupportFragmentManager ());
        // Posted with runOnUiThread so the button change runs on the UI thread, whichever thread
        // calls onError.
        this.activity.runOnUiThread (() -> this.activity.doneButton.setEnabled(true));
        // Both tasks are read from the activity fields, so these calls cancel the ones started by
        // the most recent click.
        this.activity.lookupTask.cancel (true);
        this.activity.saveTask.cancel (true);
    }
}
