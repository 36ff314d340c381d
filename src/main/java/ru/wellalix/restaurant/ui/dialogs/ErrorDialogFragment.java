package ru.wellalix.restaurant.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import ru.wellalix.restaurant.R;

/**
 * Диалог с сообщением об ошибке
 */
public final class ErrorDialogFragment extends DialogFragment {
    /**
     * Plain fields only, set by showError before show; onCreate fills in a default title when none
     * was given. The instance is retained, so they outlive a configuration change.
     */
    private String title;
    private String message;
    private DialogInterface.OnClickListener listener;

    /**
     * Показывает диалог ошибки
     *
     * @param activity активность
     * @param message  сообщение
     * @param listener обработчик кнопки
     */
    public static void showError(FragmentActivity activity, String message, DialogInterface.OnClickListener listener) {
        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
        dialogFragment.title = null;
        dialogFragment.message = message;
        dialogFragment.listener = listener;
        dialogFragment.setCancelable(true);
        dialogFragment.show(activity.getSupportFragmentManager(), "ErrorDialogFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        // showError always leaves the title null, so the error title resource is used.
        if (title == null)
            title = getResources().getString(R.string.title_err);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener still gives a working OK button that just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, listener);
        Dialog dialog = builder.create();
        return dialog;
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }
}
