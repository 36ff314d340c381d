/*
 * Common superclass for the app's dialog fragments; adds no behaviour of its own.
 */
package ru.wellalix.restart.waiter.ui.phone.base;

import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
}
