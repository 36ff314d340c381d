/*
 * Dismisses the progress fragment after dismissDelayed posts this. The fragment is looked up by
 * tag when this runs, not when it is posted, and nothing happens if none is found then.
 */
package ru.wellalix.restaurant.ui.dialogs;

import android.support.v4.app.FragmentManager;

final class ProgressDismissRunnable implements Runnable {
    private final FragmentManager manager;

    private ProgressDismissRunnable(FragmentManager manager) {
        this.manager = manager;
    }

    public static Runnable create(FragmentManager manager) {
        return new ProgressDismissRunnable(manager);
    }

    @Override
    public void run() {
        final ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) manager
                .findFragmentByTag("progress-dialog-fragment");
        if (progressDialogFragment != null)
            progressDialogFragment.dismiss();
    }
}
