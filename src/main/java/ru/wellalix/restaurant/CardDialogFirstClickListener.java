package ru.wellalix.restaurant;

import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Every tap starts the bar code scanner for the activity. The clicked view is ignored.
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
        new IntentIntegrator (this.activity).initiateScan ();
    }
}
