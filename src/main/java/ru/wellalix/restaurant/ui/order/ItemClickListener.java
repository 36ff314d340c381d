package ru.wellalix.restaurant.ui.order;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import ru.wellalix.restaurant.adapters.OrderVariantAdapter;
import ru.wellalix.restaurant.util.VoidAction;

/**
 * Bridges a list-item click to OrderFragment.onVariantClick, together with the adapter, the two
 * actions and the dialog it was built with.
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
        // Only the clicked position is forwarded. The AdapterView, row view and row id are
        // dropped, so the row must be resolved through the stored adapter.
        OrderFragment.onVariantClick(this.fragment, this.adapter, this.firstAction, this.dialog, this.secondAction, i);
    }
}
