/*
 * Callback that receives the zero-based index of a tapped view in a flow layout.
 */
package ru.wellalix.restart.waiter.ui.phone.order.mods;

public interface ModSelectionListener
{
    void onSelected( int position );
}
