package ru.wellalix.restart.waiter.ui.phone.order.mods;

import ru.wellalix.restart.view.FlowLayout;

/**
 * Fills a FlowLayout with one view per adapter item and forwards item clicks, by position, to the
 * listener.
 */
public final class ModFlowController
{
    FlowLayout layout;
    ModListAdapter adapter;
    /**
     * One observer lasts for the controller's lifetime. Every assigned adapter gets it, so
     * setItems on that adapter rebuilds this layout.
     */
    private ModListObserver observer = new ModFlowObserver( this );
    ModSelectionListener listener;

    public ModFlowController( FlowLayout layout )
    {
        this.layout = layout;
    }

    /**
     * Sets the adapter whose items are shown in the layout and redraws it.
     * 
     * @param adapter an adapter to assign; {@code null} is ignored.
     */
    public final void setAdapter( ModListAdapter adapter )
    {
        if ( adapter != null )
        {
            this.adapter = adapter;
            this.adapter.setObserver( observer );
            this.adapter.notifyChanged();
        }
    }

    /**
     * Sets the listener notified when an item view is clicked.
     * 
     * @param listener a {@link ModSelectionListener} to assign, possibly {@code null}.
     */
    public final void setListener( ModSelectionListener listener )
    {
        this.listener = listener;
    }
}
