/*
 * When focus leaves a view, marks lastNameField as required if it is empty and clears the mark
 * otherwise. It always checks lastNameField, whichever view it is attached to.
 */
package ru.wellalix.restaurant;

import android.view.View;

final class RequiredFieldFocusListener implements View.OnFocusChangeListener
{
    final CardCreateDialogActivity activity;

    RequiredFieldFocusListener (CardCreateDialogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange (View view, boolean hasFocus)
    {
        // Gaining focus does nothing; the check runs only when focus is lost.
        if (!hasFocus)
        {
            if (this.activity.lastNameField.getText ().toString ().isEmpty ())
            {
                this.activity.lastNameField.setError (this.activity.getString (R.string.err_field_required));
            }
            else
            {
                // A null error removes any mark left by an earlier empty check.
                this.activity.lastNameField.setError (null);
            }
        }
    }
}
