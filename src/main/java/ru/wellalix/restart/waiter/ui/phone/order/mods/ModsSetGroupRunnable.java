/*
 * Executor task that hands the tab's group to the client's selectGroup, in queue order after the
 * client was created.
 */
package ru.wellalix.restart.waiter.ui.phone.order.mods;

final class ModsSetGroupRunnable implements java.lang.Runnable {

    private final ModsPresenter object;

    private final ModGroup tab;

    private ModsSetGroupRunnable(ModsPresenter object, ModGroup tab) {

        this.object = object;

        this.tab = tab;

    }

    public static java.lang.Runnable create(ModsPresenter object, ModGroup tab) {

        return new ModsSetGroupRunnable(object, tab);

    }

    @java.lang.Override
    public final void run() {

            object.client.selectGroup(tab);

    }

}
