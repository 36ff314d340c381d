package ru.wellalix.restaurant;

import android.content.DialogInterface;

import ru.wellalix.restaurant.tasks.SaveCardTask;

/**
 * Dialog button handler. The dialog and button id are ignored, and card creation is retried.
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
        new SaveCardTask (this.activity, this.activity.card, this.activity).execute (new Void[0]);
    }
}
