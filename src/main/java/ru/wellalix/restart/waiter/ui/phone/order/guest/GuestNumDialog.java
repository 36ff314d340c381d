/*
 * Lets the user pick the guest a precheck is for from a three-column grid, or choose an overall or
 * separate check, and reports the choice as one integer through callback. Every choice goes
 * through finishWithGuest, which marks a selection before dismissing. Because of that mark,
 * onDismiss reports -100 only when the dialog closes in some other way. guests and callback are
 * assigned directly by the builder before show, and they survive rotation because the instance is
 * retained.
 */
package ru.wellalix.restart.waiter.ui.phone.order.guest;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.util.ValueCallback;
import ru.wellalix.restart.waiter.model.Range;

public class GuestNumDialog extends DialogFragment {

    private static final String TAG = GuestNumDialog.class.getSimpleName();

    /**
     * Range items for the grid, passed unchanged to the adapter.
     */
    List guests;
    ValueCallback callback;
    /**
     * Stops onDismiss from adding -100 after a real choice, since dismiss in finishWithGuest also
     * ends in onDismiss.
     */
    private boolean selectionMade = false;

    private GuestAdapter adapter;

    final void finishWithGuest(int guestNum) {
        callback.accept(guestNum);
        // Set before dismiss so that the onDismiss it triggers does not send a second result.
        selectionMade = true;
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // guests and callback are plain fields, so the instance is kept across a configuration
        // change instead of being rebuilt without them.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        // A configuration change tears the dialog down without a choice, so no dismissal, and no
        // -100, is reported then; the retained dialog is shown again.
        if (getDialog() != null && getActivity() != null && getActivity().isChangingConfigurations()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_guest_num, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // closed without a choice: report -100
        if (!selectionMade) {
            finishWithGuest(-100);
        }
        super.onDismiss(dialogInterface);
    }

    @Override
    public void onResume() {
        // Full width and a fixed height from the dialog_height dimension, so the guest grid
        // scrolls inside a window of constant size.
        int height = getResources().getDimensionPixelSize(
                R.dimen.dialog_height);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.rvGuests);
        Button allButton = view.findViewById(R.id.btnOverallCheck);
        Button separateButton = view.findViewById(R.id.btnSeparateChecks);
        TextView title = view.findViewById(R.id.tvDialogTitle);

        adapter = new GuestAdapter(item -> {
            Range range = (Range) item;
            // Only state 1 finishes with that guest's number; taps on items in any other state are
            // ignored.
            if (range.getMax() == 1) {
                finishWithGuest(range.getMin());
            }
        });

        adapter.setItems(guests);

        // Three guest buttons per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
        // overall check reports -2, separate checks report 0
        allButton.setOnClickListener(view1 -> finishWithGuest(-2));
        separateButton.setOnClickListener(view12 -> finishWithGuest(0));
        title.setText(R.string.choose_guest_for_precheck);
    }
}
