/*
 * Starts the card check when the card number field holds text. It builds three tasks and stores
 * them on activity fields, which lets CardCheckCallback.onError cancel them. All three run on the
 * activity's executor while the done button is disabled and a progress dialog is shown.
 */
package ru.wellalix.restaurant;

import android.view.View;
import android.widget.Toast;

import ru.wellalix.restaurant.tasks.CheckBlockedTask;
import ru.wellalix.restaurant.tasks.RegisterWebTask;
import ru.wellalix.restaurant.tasks.RightsChecker;
import ru.wellalix.restaurant.ui.dialogs.ProgressDialogFragment;

final class CardCheckClickListener implements View.OnClickListener
{
    final CardDialogActivity activity;

    CardCheckClickListener (CardDialogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick (View view)
    {
        if (!this.activity.cardNumberField.getText().toString().isEmpty())
        {
            // The tasks are assigned before any of them starts, so every field already points at
            // the current task when an error callback cancels them.
            this.activity.requestTask = new RightsChecker (this.activity,
                                                           AppPreferences.getInstance ().getUserAddId (),
                                                           this.activity.resultCallback);
            this.activity.saveTask = new RegisterWebTask (this.activity);
            // The card number is read again here and passed to the lookup, with the activity as
            // its listener.
            this.activity.lookupTask = new CheckBlockedTask (this.activity, this.activity.cardNumberField.getText ().toString (), this.activity);
            this.activity.executor.execute (this.activity.requestTask);
            this.activity.saveTask.executeOnExecutor (this.activity.executor);
            this.activity.lookupTask.executeOnExecutor (this.activity.executor);
            // Disabled so a second tap cannot start another batch; CardCheckCallback.onError and
            // the dialog handlers turn it back on.
            this.activity.doneButton.setEnabled(false);
            ProgressDialogFragment.showProgressMessage (this.activity.getSupportFragmentManager (), App.getInstance().getString(R.string.card_check));
        }
        else
        {
            // An empty field starts no task and only prompts for a scan.
            Toast.makeText (this.activity, R.string.title_scan_card, Toast.LENGTH_SHORT).show();
        }
    }
}
