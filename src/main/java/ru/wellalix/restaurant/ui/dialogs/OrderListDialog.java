/*
 * Shows a list of orders to pick from, with a button to start a new one. Each outcome goes to one
 * OrderListListener through three listener objects: one for a row tap, one for the new button and
 * one for cancel. Orders and listener are plain fields set before show, and the instance is
 * retained, so they outlive a configuration change that rebuilds the dialog.
 */
package ru.wellalix.restaurant.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.adapters.OrderAdapter;

/**
 * Диалог выбора или создания нового заказа
 */
public final class OrderListDialog extends DialogFragment {

    private List orders;
    /**
     * Package-private so the listener classes read it when the event happens; it may be null, and
     * each of them checks.
     */
    OrderListListener listener;

    /**
     * Показывает диалог
     *
     * @param manager  менеджер
     * @param orders   заказы
     * @param listener слушатель
     */
    public static void showOrderList(FragmentManager manager, List orders, OrderListListener listener) {
        OrderListDialog orderListDialog = new OrderListDialog();
        orderListDialog.orders = orders;
        orderListDialog.listener = listener;

        // A dialog already shown under this tag is removed first, so repeated calls replace it
        // rather than stack copies.
        Fragment prev = manager.findFragmentByTag("OrderListDialog");
        if (prev != null)
            manager.beginTransaction().remove(prev).commit();

        orderListDialog.show(manager, "OrderListDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_choose_order);
        final OrderAdapter adapter = new OrderAdapter(getActivity(), orders);
        builder.setAdapter(adapter, OrderItemClickListener.create(this, adapter));
        // A new listener is made each time the dialog is built, so its one-shot flag starts fresh
        // after a rebuild.
        builder.setPositiveButton(R.string.title_new, new OrderNewClickListener(this));
        builder.setOnCancelListener(OrderCancelListener.create(this));
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }
}
