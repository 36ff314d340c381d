/*
 * Executor task that clears the group selection by passing null to the client's selectGroup,
 * queued after the client was created.
 */
package ru.wellalix.restart.waiter.ui.phone.order.mods;

final class ModsClearGroupRunnable implements java.lang.Runnable {

    private final ModsPresenter object;

    private ModsClearGroupRunnable(ModsPresenter object) {

        this.object = object;

    }

    public static java.lang.Runnable create(ModsPresenter object) {

        return new ModsClearGroupRunnable(object);

    }

    @java.lang.Override
    public final void run() {

            object.client.selectGroup(null);

    }

}
