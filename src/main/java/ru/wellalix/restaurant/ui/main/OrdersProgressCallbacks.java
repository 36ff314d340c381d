/*
 * Implements the background UpdateView callbacks for OrdersListActivity. Dialogs about database
 * changes and errors are posted to the UI thread as runnables, while progress is shown directly
 * with a ProgressDialog kept in the activity's syncDialog field.
 */
package ru.wellalix.restaurant.ui.main;

import android.app.ProgressDialog;
import android.util.Log;

import ru.wellalix.restaurant.R;
import ru.wellalix.restaurant.background.UpdateView;

final class OrdersProgressCallbacks implements UpdateView {
    final OrdersListActivity activity;

    OrdersProgressCallbacks(OrdersListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void showRefreshDialog() {
        this.activity.runOnUiThread(new DbChangedDialogRunnable(this));
    }

    @Override
    public final void showError(String message) {
        this.activity.runOnUiThread(new ErrorDialogRunnable(this, message));
    }

    @Override
    public final void showProgress() {
        Log.i(getClass().getName(), "showProgress");
        // Dismissing the current dialog first keeps only one progress dialog on screen before the
        // reference is replaced with the new one.
        if (this.activity.syncDialog != null) {
            this.activity.syncDialog.dismiss();
        }
        this.activity.syncDialog = ProgressDialog.show(this.activity, null, this.activity.getString(R.string.title_data_refreshing));
    }

    @Override
    public final void hideProgress() {
        // The field is not cleared after dismiss, so a later showProgress dismisses this same
        // dialog again before replacing it.
        if (this.activity.syncDialog != null) {
            Log.i(getClass().getName(), "hidProgress");
            this.activity.syncDialog.dismiss();
        }
    }
}
