/*
 * Shows a dialog where a whole-number count is raised or lowered by a fixed step, and the result
 * is sent to a ValueCallback on confirm. Step, count, title and listener are package fields that
 * DelayDialogBuilder fills in before show(). onViewCreated wires the plus, minus and confirm
 * buttons to count and then shows the starting values. The minus button never takes the count
 * below zero and is disabled while the count sits at zero.
 */
package ru.wellalix.restart.waiter.ui.phone.order.callback;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.util.ValueCallback;

public final class DelayDialogFragment extends DialogFragment {
    Button minusButton;
    ValueCallback listener;
    String title;
    int step = 1;
    int count = 1;
    TextView countView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_delay, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Button plusButton = (Button) view.findViewById(R.id.btnPlus);
        minusButton = (Button) view.findViewById(R.id.btnMinus);
        countView = (TextView) view.findViewById(R.id.tvCountChange);
        TextView titleView = (TextView) view.findViewById(R.id.tvTitle);

        // Click listeners
        plusButton.setOnClickListener(v -> {
            count += step;
            countView.setText(String.valueOf(count));
            // Turns minus back on after a clamp to zero had disabled it; with a positive step the
            // count is above zero again here.
            minusButton.setEnabled(true);
        });

        minusButton.setOnClickListener(v -> {
            count -= step;

            // Clamps to 0 once a step goes below zero. With step 5, count 7 becomes 2
            // and then 0, and minus is disabled. Count 10 becomes 5 and stays enabled.
            if (count <= 0) {
                count = 0;
                minusButton.setEnabled(false);
            }

            countView.setText(String.valueOf(count));
        });

        view.findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            // Only the count at confirm time is reported, not each change. With a null listener
            // the dialog just closes.
            if (listener != null) {
                listener.accept(count);
            }
            dismiss();
        });

        // Initial values
        if (count <= 0) {
            count = 0;
            minusButton.setEnabled(false);
        }
        countView.setText(String.valueOf(count));
        titleView.setText(title);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog's content is set, so it belongs here and not
        // in onCreateView. The title is shown in tvTitle instead.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
