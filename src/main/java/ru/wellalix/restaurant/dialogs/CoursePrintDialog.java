/*
 * Shows one row per guest number plus two fixed extra rows and reports the tapped row through
 * printCallback. PrecheckDialogBuilder assigns guestNumbers and printCallback directly before the
 * dialog starts. onStart builds the text rows and hands tap handling to a GuestItemClickListener,
 * which maps a position back to a value and dismisses the dialog.
 */
package ru.wellalix.restaurant.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.util.ValueCallback;

public final class CoursePrintDialog extends DialogFragment {
    private ListView courseList;
    List guestNumbers;
    ValueCallback printCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_print_courses, container);
        TextView titleView = (TextView) view.findViewById(R.id.label_title);
        courseList = (ListView) view.findViewById(R.id.list_courses);
        titleView.setText(R.string.title_choose_guest_num);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        // guestNumbers must be set before start and hold Integer elements. After the system
        // recreates the dialog, guestNumbers and printCallback are gone, so it closes.
        if (guestNumbers == null || printCallback == null) {
            super.onStart();
            dismiss();
            return;
        }
        // Rows follow guestNumbers order, so each guest row's position equals its index in that
        // list, and the two fixed rows sit at positions size and size plus one. For guests [1, 3]
        // the rows are guest 1, guest 3, total, and all.
        List items = new ArrayList();

        for (Object number : guestNumbers) {
            int num = (Integer) number;
            items.add(String.format(getActivity().getString(R.string.print_preckeck_for_guest_num), num));
        }

        items.add(getActivity().getString(R.string.print_total_preckeck));
        items.add(getActivity().getString(R.string.print_preckeck_for_all));

        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, items);
        courseList.setAdapter(adapter);
        // The count is copied as an int at this point, so it matches the rows that were just
        // built.
        courseList.setOnItemClickListener(new GuestItemClickListener(guestNumbers.size(), printCallback, this, guestNumbers));
        super.onStart();
    }
}
