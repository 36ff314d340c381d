/*
 * Lets a bound client drive UpdateDataService: toggle the editing flag, attach or detach the
 * UpdateView, and start a refresh with the pending date. attachView replays state that arrived
 * while no view was attached: a pending refresh dialog, a running load's progress and a stored
 * error.
 */
package ru.wellalix.restaurant.background;

import android.os.Binder;

import ru.wellalix.restaurant.util.ThreadLog;

public final class UpdateDataBinder extends Binder {

    private UpdateDataService service;

    public UpdateDataBinder(UpdateDataService service) {
        super();
        this.service = service;
    }

    public final void startEditing() {
        // compareAndSet makes repeated calls harmless, since only a change from false to true has
        // any effect.
        this.service.editing.compareAndSet(false, true);
    }

    public final void attachView(UpdateView view) {
        this.service.view = view;
        if (this.service.refreshPending) {
            view.showRefreshDialog();
        }

        if (this.service.loadTask != null
                && this.service.loadTask.getState() == TaskState.RUNNING) {
            view.showProgress();
        }

        if (this.service.hasError) {
            view.showError(this.service.errorMessage);
        }
    }

    public final void stopEditing() {
        this.service.editing.compareAndSet(true, false);
    }

    public final void detachView() {
        this.service.view = null;
    }

    public final void refresh() {
        // Read before anything else so the load uses the date RefreshListener stored; an empty
        // pending date is passed on unchanged.
        String pendingDate = this.service.pendingDate;
        if (this.service.view != null) {
            ThreadLog.formatWithThread("event: showProgress");
            this.service.view.showProgress();
        }

        this.service.refreshPending = false;
        this.service.scheduler.shutdownNow();
        this.service.loadTask = new LoadDataTask(this.service.getApplicationContext(), this.service.cancelled,
                this.service.errorListener, this.service.repository, pendingDate, (byte) 0);
        this.service.executor.execute(this.service.loadTask);
    }
}
