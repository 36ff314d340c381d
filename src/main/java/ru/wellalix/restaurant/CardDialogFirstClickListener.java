package ru.wellalix.restaurant;

import android.view.View;

/**
 * Every tap is handed to CardDialogActivity.access$4100. The clicked view is ignored.
 */
final class CardDialogFirstClickListener implements View.OnClickListener
{
    private final CardDialogActivity activity;

    private CardDialogFirstClickListener (CardDialogActivity activity)
    {
        this.activity = activity;
    }

    static public View.OnClickListener create (CardDialogActivity activity)
    {
        return new CardDialogFirstClickListener (activity);
    }

    @Override
    public final void onClick (View view)
    {
        CardDialogActivity.access$4100 (this.activity);
    }
}
