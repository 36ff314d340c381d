package ru.wellalix.restaurant;

import android.content.DialogInterface;

/**
 * Dialog button handler that dismisses the dialog and re-enables the done button. The button id is
 * ignored.
 */
final class CardDialogThirdClickListener implements DialogInterface.OnClickListener
{
    private final CardDialogActivity activity;

    private CardDialogThirdClickListener (CardDialogActivity activity)
    {
        this.activity = activity;
    }

    static public DialogInterface.OnClickListener create (CardDialogActivity activity)
    {
        return new CardDialogThirdClickListener (activity);
    }

    @Override
    public final void onClick (DialogInterface dialog, int id)
    {
        dialog.dismiss ();
        this.activity.doneButton.setEnabled (true);
    }
}
