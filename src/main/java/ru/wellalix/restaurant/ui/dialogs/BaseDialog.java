package ru.wellalix.restaurant.ui.dialogs;

import android.support.v4.app.DialogFragment;

/**
 * Base of the dialogs: lets a dialog hand work from a background thread to the UI thread.
 */
public abstract class BaseDialog extends DialogFragment {

    /**
     * Runs the action on the UI thread of the hosting activity; without an activity it is dropped.
     */
    protected void runOnUiThread(Runnable action) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(action);
        }
    }
}
