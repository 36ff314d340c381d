package ru.wellalix.restaurant;

import android.content.DialogInterface;

/**
 * Dialog button handler. The dialog and button id are ignored, and access$4200 is called.
 */
final class CardDialogSecondClickListener implements DialogInterface.OnClickListener
{
    private final CardDialogActivity activity;

    private CardDialogSecondClickListener (CardDialogActivity activity)
    {
        this.activity = activity;
    }

    static public DialogInterface.OnClickListener create (CardDialogActivity activity)
    {
        return new CardDialogSecondClickListener (activity);
    }

    @Override
    public final void onClick (DialogInterface dialog, int id)
    {
        CardDialogActivity.access$4200 (this.activity);
    }
}
