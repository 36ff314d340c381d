/*
 * Executor task that builds the modifier client for the presenter's order item, then releases
 * everything waiting for it.
 */
package ru.wellalix.restart.waiter.ui.phone.order.mods;

import ru.wellalix.restart.waiter.model.ModifierPresenter;

final class ModsInitRunnable implements java.lang.Runnable {

    private final ModsPresenter object;

    private ModsInitRunnable(ModsPresenter object) {

        this.object = object;

    }

    public static java.lang.Runnable create(ModsPresenter object) {

        return new ModsInitRunnable(object);

    }

    @java.lang.Override
    public final void run() {

            object.client = new ModifierPresenter(object.order);

              // Counting down after the assignment means render tasks waking from loaded.await see
              // a non-null client.
              object.loaded.countDown();

    }

}
