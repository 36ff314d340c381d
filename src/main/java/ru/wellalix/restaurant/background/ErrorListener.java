/*
 * Handles the final outcome of a LoadDataTask run by updating shared UpdateDataService state.
 * Errors go straight to an attached view or are stored for UpdateDataBinder.attachView to replay;
 * success clears that stored error, restarts the periodic checks and hides progress.
 */
package ru.wellalix.restaurant.background;

import ru.wellalix.restaurant.util.ObjectConsumer;
import ru.wellalix.restaurant.util.ThreadLog;

final class ErrorListener implements ObjectConsumer {
    final UpdateDataService service;

    ErrorListener(UpdateDataService service) {
        super();
        this.service = service;
    }

    @Override
    public final void accept(Object error) {
        String message = (String) error;
        this.service.refreshPending = false;
        if (this.service.view != null) {
            ThreadLog.formatWithThread("event: showError");
            this.service.view.showError(message);
        } else {
            this.service.hasError = true;
            this.service.errorMessage = message;
        }

    }

    @Override
    public final void acceptAll(Object[] results) {
        this.service.refreshPending = false;
        this.service.hasError = false;
        this.service.errorMessage = "";
        // A new scheduler is created here because the old one was shut down when this load
        // started.
        this.service.scheduleUpdates();
        this.service.cancelled.set(false);
        if (this.service.view != null) {
            ThreadLog.formatWithThread("event: hideProgress");
            this.service.view.hideProgress();
        }
    }
}
