package ru.wellalix.restaurant;

import android.content.DialogInterface;

/**
 * Dialog button handler. The dialog and button id are ignored, and createCard is called.
 */
final class CardDialogFourthClickListener implements DialogInterface.OnClickListener
{
    private final CardDialogActivity activity;

    private CardDialogFourthClickListener (CardDialogActivity activity)
    {
        this.activity = activity;
    }

    static public DialogInterface.OnClickListener create (CardDialogActivity activity)
    {
        return new CardDialogFourthClickListener (activity);
    }

    @Override
    public final void onClick (DialogInterface dialog, int id)
    {
        this.activity.createCard ();
    }
}
