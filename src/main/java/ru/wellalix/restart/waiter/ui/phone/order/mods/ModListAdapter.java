package ru.wellalix.restart.waiter.ui.phone.order.mods;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * Minimal adapter for ModFlowController. It holds an item list and one observer, and subclasses
 * only create item views.
 */
public abstract class ModListAdapter
{
    /**
     * Creates the view for the item at a specified position.
     */
    public abstract android.view.View createView( ViewGroup parent , int position );

    /**
     * Starts as an immutable empty list, so getCount returns 0 before setItems.
     */
    private List< ? > items = Collections.emptyList();

    /**
     * Returns the number of items managed by this adapter.
     */
    public final int getCount()
    {
        return items.size();
    }

    /**
     * Returns the item at a specified position.
     * 
     * @param position the position of an item to return.
     */
    public final Object getItem( int position )
    {
        return items.get( position );
    }

    /**
     * Sets the items managed by this adapter and notifies the observer.
     * 
     * @param items a {@link java.util.List} to assign; {@code null} is ignored.
     */
    public final void setItems( List< ? > items )
    {
        if ( items != null )
        {
            // The list is kept by reference. Later changes to it show only after notifyChanged.
            this.items = items;
            notifyChanged();
        }
    }

    private ModListObserver observer;

    public final void setObserver( ModListObserver observer )
    {
        this.observer = observer;
    }

    /**
     * Notifies the observer, if any, about data changes.
     */
    public final void notifyChanged()
    {
        if ( observer != null )
            observer.onChanged();
    }
}
