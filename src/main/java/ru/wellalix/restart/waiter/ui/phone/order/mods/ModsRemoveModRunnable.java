/*
 * Executor task that asks the modifier client to remove the captured mod, in queue order after the
 * client was created.
 */
package ru.wellalix.restart.waiter.ui.phone.order.mods;

final class ModsRemoveModRunnable implements java.lang.Runnable {

    private final ModsPresenter object;

    private final ModItem mod;

    private ModsRemoveModRunnable(ModsPresenter object, ModItem mod) {

        this.object = object;

        this.mod = mod;

    }

    public static java.lang.Runnable create(ModsPresenter object, ModItem mod) {

        return new ModsRemoveModRunnable(object, mod);

    }

    @java.lang.Override
    public final void run() {

            object.client.removeModifier(mod);

    }

}
