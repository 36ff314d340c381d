/*
 * Rebuilds the controller's flow layout from its adapter each time the adapter reports a change,
 * wiring every new view to report its own index.
 */
package ru.wellalix.restart.waiter.ui.phone.order.mods;

import android.view.View;

public final class ModFlowObserver implements ModListObserver
{
    final ModFlowController owner;

    public ModFlowObserver( ModFlowController owner )
    {
        this.owner = owner;
    }

    @Override
    public final void onChanged()
    {
        // Old views are removed first so repeated notifications do not pile up duplicate views.
        owner.layout.removeAllViews();

        int count = owner.adapter.getCount();
        for ( int i = 0 ; i < count ; i ++ )
        {
            View view = owner.adapter.createView( owner.layout , i );
            view.setOnClickListener( ModFlowClickListener.create( owner , i ) );
            owner.layout.addView( view );
        }

        owner.layout.requestLayout();
    }
}
