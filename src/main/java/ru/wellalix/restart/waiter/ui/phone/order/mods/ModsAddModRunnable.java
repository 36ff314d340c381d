/*
 * Task for the presenter's executor that asks the modifier client to add the captured mod, running
 * after client creation and any earlier queued tasks.
 */
package ru.wellalix.restart.waiter.ui.phone.order.mods;

final class ModsAddModRunnable implements java.lang.Runnable {

    private final ModsPresenter object;

    private final ModItem mod;

    private ModsAddModRunnable(ModsPresenter object, ModItem mod) {

        this.object = object;

        this.mod = mod;

    }

    public static java.lang.Runnable create(ModsPresenter object, ModItem mod) {

        return new ModsAddModRunnable(object, mod);

    }

    @java.lang.Override
    public final void run() {

            object.client.addModifier(mod);

    }

}
