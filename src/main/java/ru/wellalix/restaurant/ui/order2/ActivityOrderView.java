/*
 * Implements the order view on top of NewOrdersListActivity: the presenter calls it to show
 * dialogs, toasts and progress, and to start the order or precheck activities. Dialog results come
 * back through small callback objects that read the package-visible presenter field, so
 * setPresenter must run before any dialog reports a result. detach clears the activity reference,
 * and the non-critical error path checks for that before posting its toast.
 */
package ru.wellalix.restaurant.ui.order2;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import ru.wellalix.restart.waiter.ui.phone.order.PrecheckActivity;
import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.background.UpdateDataService;
import ru.wellalix.restaurant.dialogs.CalculatorDialog;
import ru.wellalix.restaurant.dialogs.MenuDialog;
import ru.wellalix.restaurant.ui.dialogs.ErrorDialogFragment;
import ru.wellalix.restaurant.ui.dialogs.OrderListDialog;
import ru.wellalix.restaurant.ui.dialogs.ProgressDialogFragment;
import ru.wellalix.restaurant.ui.main.NewOrdersListActivity;
import ru.wellalix.restaurant.ui.order.OrderActivity;

public final class ActivityOrderView implements OrderView {
    private NewOrdersListActivity activity;
    /**
     * Read directly by GuestCountCallback, MenuSelectionCallback and PresenterForwarder, which
     * forward dialog results to it.
     */
    OrderPresenter presenter;
    private ProgressDialogFragment progressDialog;

    public ActivityOrderView(NewOrdersListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void showMenuChooser() {
        final MenuDialog menuDialog = new MenuDialog();
        menuDialog.setSelectionListener(MenuSelectionCallback.create(this));
        menuDialog.show(this.activity.getSupportFragmentManager(), "menu-dialog");
    }

    @Override
    public final void openOrder(Bundle args) {
        final Intent intent = new Intent(this.activity, OrderActivity.class);
        intent.putExtras(args);
        // The update service is started before leaving the screen, the order activity is launched
        // for a result with request code 156, and the activity then drops its presenter.
        UpdateDataService.startUpdateService(this.activity.getApplicationContext());
        activity.startActivityForResult(intent, 156);
        activity.releasePresenter();
    }
    
    @Override
    public final void showError(String text, boolean critical) {
        // Critical errors get a modal dialog whose button runs no extra action; others become a
        // toast posted to the UI thread, skipped once the view is detached.
        if (critical) {
            ErrorDialogFragment.showError(
                    this.activity, text, NoOpClickListener.getInstance());
        } else {
            Runnable openAction = ErrorToastRunnable.create(text);
            if (activity != null)
                activity.runOnUiThread(openAction);
        }
    
    }

    @Override
    public final void showOrders(List orders) {
        OrderListDialog.showOrderList(this.activity.getSupportFragmentManager(), orders,
                new PresenterForwarder(this));
    }

    public final void setPresenter(OrderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void showGuestCount() {
        // The calculator starts at 1, is flagged as a guest editor and reports with result code
        // 300; GuestCountCallback ignores that code and passes only the value on.
        final Bundle args = new Bundle();
        args.putDouble("param init value", 1D);
        args.putBoolean("param guest editor", true);
        args.putString("param title", 
                this.activity.getString(R.string.title_eneter_guest_count));
        args.putInt("param result code", 300);
        CalculatorDialog guestsDialog = new CalculatorDialog();
        guestsDialog.setListener(GuestCountCallback.create(this));
        guestsDialog.setArguments(args);
        guestsDialog.show(this.activity.getSupportFragmentManager(), "TAG_GUEST_COUNT");
    
    }

    @Override
    public final void openPrecheck(Bundle args) {
        Intent precheckIntent = new Intent(this.activity, PrecheckActivity.class);
        // Only the order and object ids are copied from the presenter's bundle, and unlike
        // openOrder the activity is started without a result request.
        precheckIntent.putExtra("order_id", args.getString("ARG_ORDER_ID"));
        precheckIntent.putExtra("object id", args.getString("ARG_OBJECT_ID"));
        UpdateDataService.startUpdateService(this.activity.getApplicationContext());
        activity.startActivity(precheckIntent);
        activity.releasePresenter();
    
    }

    @Override
    public final void showProgress() {
        final String text = activity.getString(R.string.title_loading);            
        // The dialog is kept so hideProgress can dismiss it, and it cannot be cancelled by the
        // user, so it stays until the presenter's check completes or fails.
        this.progressDialog = new ProgressDialogFragment();
        this.progressDialog.setMessage(text);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show(activity.getSupportFragmentManager(), "TAG_PROGRESS");
    }

    @Override
    public final void hideProgress() {
        // Does nothing if progress was never shown.
        if (this.progressDialog != null)
            this.progressDialog.dismiss();
    }

    @Override
    public final void detach() {
        this.activity = null;
    }

}
