/*
 * Maps a tapped row of the variant list to one of three outcomes by comparing its text with three
 * string resources: print precheck runs the first action and closes the dialog, to-order only
 * closes it, and exit-from-order runs the second action. Text that matches none of the three does
 * nothing.
 */
package ru.wellalix.restaurant.ui.order;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.adapters.OrderVariantAdapter;
import ru.wellalix.restaurant.util.VoidAction;

/**
 * Handles a click on a variant of the order status dialog, with the adapter, the two actions and
 * the dialog it was built with.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
    private final OrderFragment fragment;
    private final OrderVariantAdapter adapter;
    private final VoidAction firstAction;
    private final AlertDialog dialog;
    private final VoidAction secondAction;

    public static AdapterView.OnItemClickListener create(OrderFragment orderFragment, OrderVariantAdapter orderVariantAdapter, VoidAction firstAction, AlertDialog alertDialog, VoidAction secondAction) {
        return new ItemClickListener(orderFragment, orderVariantAdapter, firstAction, alertDialog, secondAction);
    }

    private ItemClickListener(OrderFragment orderFragment, OrderVariantAdapter orderVariantAdapter, VoidAction firstAction, AlertDialog alertDialog, VoidAction secondAction) {
        this.fragment = orderFragment;
        this.adapter = orderVariantAdapter;
        this.firstAction = firstAction;
        this.dialog = alertDialog;
        this.secondAction = secondAction;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // The row is resolved through the stored adapter.
        final String variant = this.adapter.getVariant(i);
        // Matching uses the localized text the fragment resolves at click time, so the adapter's
        // variants must be built from these same resources or no branch fires.
        if (variant.equals(this.fragment.getString(R.string.variant_print_precheck))) {
            // The action runs before dismiss, so it executes while the dialog is still showing.
            this.firstAction.execute();
            this.dialog.dismiss();
        } else if (variant.equals(this.fragment.getString(R.string.variant_to_order))) {
            // Returns to the order without running either action.
            this.dialog.dismiss();
        } else if (variant.equals(this.fragment.getString(R.string.variant_exit_from_order))) {
            // Runs secondAction without dismissing the dialog.
            this.secondAction.execute();
        }
    }
}
