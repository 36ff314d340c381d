package ru.wellalix.restaurant;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The result of the activity's onEditorAction is returned; true tells the framework that the
 * editor action was handled.
 */
final class LoginEditorActionListener implements TextView.OnEditorActionListener
{
    private final LoginActivity activity;

    private LoginEditorActionListener (LoginActivity activity)
    {
        this.activity = activity;
    }

    static public TextView.OnEditorActionListener create (LoginActivity activity)
    {
        return new LoginEditorActionListener (activity);
    }

    @Override
    public final boolean onEditorAction (TextView textView, int actionId, KeyEvent event)
    {
        return this.activity.onEditorAction (actionId);
    }
}
