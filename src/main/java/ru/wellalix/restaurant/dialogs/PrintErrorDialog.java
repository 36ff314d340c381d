/*
 * Shows a printing error message with three choices, reprint, ignore and a third that only closes,
 * handled by VariantClickListener through the dialog's action fields. The builder fills the
 * message and actions before showing, and since the dialog cannot be cancelled, a choice is the
 * way out unless onStart dismisses it after recreation.
 */
package ru.wellalix.restaurant.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.util.VoidAction;

public final class PrintErrorDialog extends DialogFragment {

    VoidAction reprintAction;
    VoidAction ignoreAction;

    String message;
    /**
     * Created with the fragment and reused for every row tap.
     */
    public final AdapterView.OnItemClickListener itemListener = new VariantClickListener(this);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Set on both the fragment and the dialog so neither back nor an outside touch closes it.
        setCancelable(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_order_printing_err, container);

        TextView errorMessage = (TextView)rootView.findViewById(R.id.label_error_mesg);
        ListView variantsList = (ListView)rootView.findViewById(R.id.list_variants);

        // Order matters: VariantClickListener maps positions 0, 1 and 2 to these entries.
        String[] variants = new String[] { getString(R.string.reprint), getString(R.string.ignore),
                getString(R.string.to_order) };

        variantsList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, variants));
        variantsList.setOnItemClickListener(itemListener);

        errorMessage.setText(message);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // After the system recreates the dialog, both actions are gone, so it closes.
        if (reprintAction == null || ignoreAction == null) {
            dismiss();
        }
    }
}
