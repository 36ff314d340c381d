/*
 * Binds ModItem entries to recycler rows: each row shows the modifier's title and its count as a
 * whole number, and hides the count while it is zero or less. Taps reach the base ItemAdapter
 * through the view holder.
 */
package ru.wellalix.restart.waiter.ui.phone.order.mods;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.wellalix.restart.waiter.ui.phone.base.ItemAdapter;
import ru.wellalix.restart.waiter.ui.phone.base.ItemClickListener;
import ru.wellalix.restaurant.R;

public final class ModItemAdapter extends ItemAdapter
{
    public ModItemAdapter( ItemClickListener listener )
    {
        super( listener );
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent , int viewType )
    {
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_mod , parent , false );
        // The holder gets this adapter so its click handlers can look up items and send
        // notifications.
        return new ModItemViewHolder( view , this );
    }

    @Override
    public final void onBindViewHolder( RecyclerView.ViewHolder holder , int position )
    {
        ModItemViewHolder mod = ( ModItemViewHolder ) holder;
        ModItem item = ( ModItem ) getItem( position );

        mod.nameView.setText( item.getTitle() );
        mod.countView.setText( String.format( "%.0f" , item.getCount() ) );
        // A count of 0 hides the count view; 2.0 shows "2"; 0.4 is above zero, so it stays visible
        // but reads "0".
        if ( item.getCount() > 0 )
        {
            mod.countView.setVisibility( View.VISIBLE );
        }
        else
        {
            mod.countView.setVisibility( View.GONE );
        }
    }
}
