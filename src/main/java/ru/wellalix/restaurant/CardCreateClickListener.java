/*
 * Click listener for the card creation dialog that passes each click to a new
 * CardCreateSaveClickListener built for the same activity. The constructor is private, so the
 * static create factory is the only way to get one.
 */
package ru.wellalix.restaurant;

import android.view.View;

final class CardCreateClickListener implements View.OnClickListener{
    private final CardCreateDialogActivity activity;

    private CardCreateClickListener(CardCreateDialogActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(CardCreateDialogActivity activity) {
        return new CardCreateClickListener(activity);
    }

    @Override
    public final void onClick(View v) {
        // Forwards the click to the form's save (create card) listener.
        new CardCreateSaveClickListener(this.activity).onClick(v);
    }
}
