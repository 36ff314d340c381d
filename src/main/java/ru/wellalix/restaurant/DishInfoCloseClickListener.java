/*
 * Closes DishInfoDialogActivity by calling finish on any click; the clicked view is ignored, and
 * instances come only from create.
 */
package ru.wellalix.restaurant;

import android.view.View;

final class DishInfoCloseClickListener implements View.OnClickListener
{
    private final DishInfoDialogActivity activity;

    private DishInfoCloseClickListener (DishInfoDialogActivity activity)
    {
        this.activity = activity;
    }

    static public View.OnClickListener create (DishInfoDialogActivity activity)
    {
        return new DishInfoCloseClickListener (activity);
    }

    @Override
    public final void onClick (View view)
    {
        this.activity.finish ();
    }
}
