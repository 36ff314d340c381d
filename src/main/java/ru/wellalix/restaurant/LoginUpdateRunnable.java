/*
 * Captures the LoginActivity passed to create, the only way to build one, so that the call can be
 * handed to anything that takes a Runnable and run later.
 */
package ru.wellalix.restaurant;

/**
 * Runnable that calls onUserNotFound on the activity when run.
 */
final class LoginUpdateRunnable implements Runnable
{
    private final LoginActivity activity;

    private LoginUpdateRunnable (LoginActivity activity)
    {
        this.activity = activity;
    }

    static public Runnable create (LoginActivity activity)
    {
        return new LoginUpdateRunnable (activity);
    }

    @Override
    public final void run ()
    {
        this.activity.onUserNotFound ();
    }
}
