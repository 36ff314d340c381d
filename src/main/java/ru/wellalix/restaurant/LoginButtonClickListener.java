/*
 * Forwards any click to submitPassword on the LoginActivity and ignores the clicked view;
 * instances are built only through create.
 */
package ru.wellalix.restaurant;

import android.view.View;

final class LoginButtonClickListener implements View.OnClickListener
{
    private final LoginActivity activity;

    private LoginButtonClickListener (LoginActivity activity)
    {
        this.activity = activity;
    }

    static public View.OnClickListener create (LoginActivity activity)
    {
        return new LoginButtonClickListener (activity);
    }

    @Override
    public final void onClick (View view)
    {
        this.activity.submitPassword ();
    }
}
