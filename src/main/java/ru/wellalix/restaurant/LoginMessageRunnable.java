package ru.wellalix.restaurant;

/**
 * The message is captured at creation and passed unchanged to showError when run.
 */
final class LoginMessageRunnable implements Runnable
{
    private final LoginActivity activity;
    private final String message;

    private LoginMessageRunnable (LoginActivity activity, String message)
    {
        this.activity = activity;
        this.message = message;
    }

    static public Runnable create (LoginActivity activity, String message)
    {
        return new LoginMessageRunnable (activity, message);
    }

    @Override
    public final void run ()
    {
        this.activity.showError (this.message);
    }
}
