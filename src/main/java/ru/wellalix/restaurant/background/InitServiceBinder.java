/*
 * Binder handed to clients of InitService; cancelTask clears the service's loadTask reference, but
 * only while a callback is set.
 */
package ru.wellalix.restaurant.background;

import android.os.Binder;

public final class InitServiceBinder extends Binder {

    private InitService service;
    private InitCallback callback;

    public InitServiceBinder(InitService service) {
        super();
        this.service = service;
    }

    public final void cancelTask() {
        if (this.callback != null) {
            this.service.loadTask = null;
        }
    }
}
