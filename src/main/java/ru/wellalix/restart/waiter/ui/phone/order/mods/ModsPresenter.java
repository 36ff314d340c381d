/*
 * Mediates between the modifier editor view and a ModifierPresenter client, doing all client work
 * on one background thread. The constructor queues client creation first, and a single-thread
 * executor runs tasks in submission order, so each later add, remove, group, submit or render task
 * finds the client set. The client calls back through the ModifierView methods, which forward
 * straight to the current view.
 */
package ru.wellalix.restart.waiter.ui.phone.order.mods;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ru.wellalix.restart.waiter.model.ModifierPresenter;
import ru.wellalix.restart.waiter.model.ModifierView;
import ru.wellalix.restaurant.model.NamedOrderItem;

public final class ModsPresenter implements ModifierView
{
    NamedOrderItem order;
    // view is set on the main thread and read by the render task; client the other way round.
    volatile ModsView view;
    volatile ModifierPresenter client;
    /**
     * Count of 1, released once by the init task; render tasks wait on it.
     */
    CountDownLatch loaded = new CountDownLatch( 1 );

    /**
     * A single thread keeps client calls ordered and off the main thread.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    public ModsPresenter( final NamedOrderItem product )
    {
        this.order = product;
        executor.execute( ModsInitRunnable.create( this ) );
    }

    public final void redraw()
    {
        view.refresh();
    }

    public final void setView( ModsView view )
    {
        this.view = view;
        // Clearing the view also detaches the client so its callbacks stop; before init has run
        // there is no client to detach.
        if ( this.view == null )
        {
            if ( client != null )
            {
                client.setView( null );
            }
        }
        else
        {
            // Each newly attached view gets a full redraw, queued behind client creation.
            executor.execute( ModsRenderRunnable.create( this ) );
        }
    }

    @Override
    public final void showModifier( final ModItem mod )
    {
        view.addMod( mod );
    }

    @Override
    public final void showList( final List mods )
    {
        view.setModsList( mods );
    }

    @Override
    public final void showMessage( final String message )
    {
        view.setSubtitle( message );
    }

    @Override
    public final void showTotal( final double total )
    {
        view.setTotal( total );
        // The total is set before clear is called on the view.
        view.clear();
    }

    public final void addMod( final ModItem mod )
    {
        executor.execute( ModsAddModRunnable.create( this , mod ) );
    }

    public final void removeMod( final ModItem mod )
    {
        executor.execute( ModsRemoveModRunnable.create( this , mod ) );
    }

    public final void setGroup( final ModGroup tab )
    {
        executor.execute( ModsSetGroupRunnable.create( this , tab ) );
    }

    public final void clearGroup()
    {
        executor.execute( ModsClearGroupRunnable.create( this ) );
    }

    public final void submitOrder()
    {
        executor.execute( ModsSubmitRunnable.create( this ) );
    }
}
