/*
 * Refreshes the modifiers dialog on every data change by handing a ModsRefreshRunnable to
 * runOnUiThread, so views are touched only on the UI thread.
 */
package ru.wellalix.restaurant;

import android.database.DataSetObserver;

final class ModsDataObserver extends DataSetObserver {

    final ModsDialogActivity activity;

    ModsDataObserver(ModsDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        activity.runOnUiThread(new ModsRefreshRunnable(this));
    }
}
