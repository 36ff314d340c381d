/*
 * Executor task that asks the client to confirm the selection and passes the order item to the
 * view only on success.
 */
package ru.wellalix.restart.waiter.ui.phone.order.mods;

final class ModsSubmitRunnable implements java.lang.Runnable {

    private final ModsPresenter object;

    private ModsSubmitRunnable(ModsPresenter object) {

        this.object = object;

    }

    public static java.lang.Runnable create(ModsPresenter object) {

        return new ModsSubmitRunnable(object);

    }

    @java.lang.Override
    public final void run() {

            // When confirm returns false the view is not told about the order.
            if (object.client.confirm())

              object.view.setOrder( object.order );

    }

}
