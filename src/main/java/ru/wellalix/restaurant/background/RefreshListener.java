/*
 * Handles the result of each periodic server-date check. When the server date is newer than the
 * last loaded one, it stops further checks and either asks an attached view to confirm a refresh
 * or, with no view, starts a LoadDataTask directly. While the user is editing, it only records the
 * date as pending. Errors are only logged.
 */
package ru.wellalix.restaurant.background;

import android.util.Log;

import ru.wellalix.restaurant.util.ObjectConsumer;
import ru.wellalix.restaurant.util.ThreadLog;

final class RefreshListener implements ObjectConsumer {

    final UpdateDataService service;

    RefreshListener(UpdateDataService service) {
        super();
        this.service = service;
    }

    @Override
    public final void accept(Object error) {

        Log.e("UPDATE_DATA_SERVICE", (String) error);
    }

    @Override
    public final void acceptAll(Object[] results) {
        String[] result = (String[]) results;
        ThreadLog.formatWithThread("isEditingNow: " + this.service.editing.get());

        this.service.refreshPending = false;
        String lastLoadDate = this.service.database.getLastNewDate();
        String latestInDb = result[0];
        // String comparison: only a value that sorts after the stored date triggers anything, so
        // equal or older values are ignored.
        if (latestInDb.compareTo(lastLoadDate) > 0) {
            if (!this.service.editing.get()) {

                // shutdownNow ends the periodic checks; ErrorListener.acceptAll starts a new
                // scheduler after a successful load.
                this.service.scheduler.shutdownNow();

                if (this.service.view != null) {
                    service.pendingDate = latestInDb;
                    service.refreshPending = true;
                    ThreadLog.formatWithThread("event showRefreshDialog");
                    this.service.view.showRefreshDialog();
                } else {
                    this.service.loadTask = new LoadDataTask(this.service.getApplicationContext(), this.service.cancelled,
                            this.service.errorListener, this.service.repository, latestInDb);
                    this.service.executor.execute(this.service.loadTask);
                }
            } else {
                // Postpone the refresh while the user is editing
                service.refreshPending = true;
                service.pendingDate = latestInDb;
            }
        }
    }
}
