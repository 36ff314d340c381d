/*
 * Starts SyncEvents.fullUpdate on any click, whichever button or dialog sent it. It keeps no
 * state, so a single shared instance serves every dialog.
 */
package ru.wellalix.restaurant;

import android.content.DialogInterface;

import ru.wellalix.restart.waiter.sync.SyncEvents;

final class LoginDialogCancelListener implements DialogInterface.OnClickListener
{
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final LoginDialogCancelListener instance = new LoginDialogCancelListener ();

    private LoginDialogCancelListener ()
    {
    }

    static public DialogInterface.OnClickListener getInstance ()
    {
        return LoginDialogCancelListener.instance;
    }

    @Override
    public final void onClick (DialogInterface dialog, int which)
    {
        SyncEvents.fullUpdate ();
    }
}
