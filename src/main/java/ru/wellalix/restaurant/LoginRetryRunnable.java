/*
 * Captures the LoginActivity passed to create, the only way to build one, so that the call can be
 * handed over as a Runnable and run later.
 */
package ru.wellalix.restaurant;

/**
 * Runnable that calls onNoRights on the activity.
 */
final class LoginRetryRunnable implements Runnable
{
    private final LoginActivity activity;

    private LoginRetryRunnable (LoginActivity activity)
    {
        this.activity = activity;
    }

    static public Runnable create (LoginActivity activity)
    {
        return new LoginRetryRunnable (activity);
    }

    @Override
    public final void run ()
    {
        this.activity.onNoRights ();
    }
}
