/*
 * Fills a newly attached view with the order's product name, allowed range, total, visible mods,
 * groups and current selection, then registers the presenter as the client's view so later changes
 * arrive as callbacks.
 */
package ru.wellalix.restart.waiter.ui.phone.order.mods;

final class ModsRenderRunnable implements java.lang.Runnable {

    private final ModsPresenter object;

    private ModsRenderRunnable(ModsPresenter object) {

        this.object = object;

    }

    public static java.lang.Runnable create(ModsPresenter object) {

        return new ModsRenderRunnable(object);

    }

    @java.lang.Override
    public final void run() {

            // waits until the modifier client has been created on the executor
            try {

              object.loaded.await();

            } catch (InterruptedException e) {

              // An interrupt only prints the trace, and the task carries on.
              e.printStackTrace();

            }

              // The view was cleared while this task waited: nothing is drawn or registered.
              if ( object.view == null ) {
                return;
              }

              object.view.setTitle3( object.order.getProductName() );

              // The range comes from the order item's minimum and maximum modifier counts.
              object.view.setRange( object.order.getMinMods() , object.order.getMaxMods() );

              object.view.setTotal( object.client.getSelectedTotal() );

              object.view.setModsList( object.client.getVisibleList() );

              object.view.setGroups( object.client.getGroups() );

              object.view.setOptions( object.client.getSelected() );

              // Registering last means client callbacks start only after the initial state has
              // been drawn.
              object.client.setView( object );
    }

}
