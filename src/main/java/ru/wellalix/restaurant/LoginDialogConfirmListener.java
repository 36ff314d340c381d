/*
 * Starts SyncEvents.fullUpdate on any click, whichever button or dialog sent it. It keeps no
 * state, so a single shared instance is handed out to every caller.
 */
package ru.wellalix.restaurant;

import android.content.DialogInterface;

import ru.wellalix.restart.waiter.sync.SyncEvents;

final class LoginDialogConfirmListener implements DialogInterface.OnClickListener
{
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final LoginDialogConfirmListener instance = new LoginDialogConfirmListener ();

    private LoginDialogConfirmListener ()
    {
    }

    static public DialogInterface.OnClickListener getInstance ()
    {
        return LoginDialogConfirmListener.instance;
    }

    @Override
    public final void onClick (DialogInterface dialog, int which)
    {
        SyncEvents.fullUpdate ();
    }
}
