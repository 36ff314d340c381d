package ru.wellalix.restaurant.ui.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Диалог прогресса
 */
public final class ProgressDialogFragment extends DialogFragment {
    /**
     * Main-looper handler shared by all instances, so delayed dismissals run on the UI thread
     * whichever thread called dismissDelayed.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;
    private String message;

    /**
     * Задержанное убивание диалога
     *
     * @param manager менеджер
     */
    public static void dismissDelayed(FragmentManager manager) {
        // The fragment is looked up when the 100 ms delay ends, not now; if none is found by then,
        // nothing happens.
        handler.postDelayed(ProgressDismissRunnable.create(manager), 100L);
    }

    /**
     * Показать диалог
     *
     * @param manager менеджер
     * @param message сообщение
     */
    public static void showProgress(FragmentManager manager, String message) {
        // Reuses a fragment already under the tag, so repeated calls only change the text.
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment) manager.
                findFragmentByTag("progress-dialog-fragment");
        if (progressDialogFragment == null) {
            progressDialogFragment = new ProgressDialogFragment();
            progressDialogFragment.setCancelable(false);
            progressDialogFragment.show(manager, "progress-dialog-fragment");
        }
        // On a fresh fragment this runs before onCreate, so the text is only stored and applied
        // when the dialog is built.
        progressDialogFragment.setMessage(message);
    }

    /**
     * Показать диалог
     *
     * @param manager менеджер
     * @param message текст сообщения
     */
    public static void showProgressMessage(FragmentManager manager, String message) {
        showProgress(manager, message);
    }

    /**
     * Установить текст диалога
     *
     * @param message сообщение
     */
    public void setMessage(String message) {
        this.message = message;
        // A null message is stored but leaves the shown text unchanged.
        if (progressDialog != null && message != null)
            progressDialog.setMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built for the current activity each time, so a retained instance shown again after a
        // configuration change does not use the destroyed activity's window.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(message == null ? "" : message);
        return progressDialog;
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }
}
