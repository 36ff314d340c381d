/*
 * Builds a yes/no confirmation dialog titled with the app name and showing the exit question. The
 * yes button runs the listener stored through setPositiveListener, while no has no listener and
 * only closes the dialog.
 */
package ru.wellalix.restaurant.ui.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.ui.dialogs.BaseDialog;

public final class ExitDialogFragment extends BaseDialog {
    private DialogInterface.OnClickListener positiveListener;

    /**
     * Set this before the dialog is created, because onCreateDialog reads the field once when it
     * builds the buttons; a null listener makes yes only dismiss.
     */
    public final void setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.app_name)
                .setMessage(R.string.exit_dialog_question)
                .setPositiveButton(android.R.string.yes, positiveListener)
                .setNegativeButton(android.R.string.no, null);
        return builder.create();
    }
}
