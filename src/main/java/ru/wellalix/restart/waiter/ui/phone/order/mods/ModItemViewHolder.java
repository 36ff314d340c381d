/*
 * Holds one modifier row's name and count views, and turns taps and long presses on the name into
 * adapter notifications carrying that row's item.
 */
package ru.wellalix.restart.waiter.ui.phone.order.mods;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.wellalix.restaurant.R;

public final class ModItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener , View.OnLongClickListener
{
    TextView countView;
    TextView nameView;

    private ModItemAdapter adapter;

    public ModItemViewHolder( View itemView , ModItemAdapter adapter )
    {
        super( itemView );
        this.adapter = adapter;

        countView = ( TextView ) itemView.findViewById( R.id.tvModCount );
        nameView = ( TextView ) itemView.findViewById( R.id.tvModName );

        // Only the name view listens, so touching the count view sends no notification.
        nameView.setOnClickListener( this );
        nameView.setOnLongClickListener( this );
    }

    @Override
    public final void onClick( View v )
    {
        // The position is read at tap time rather than at bind time, so the item matches the row
        // even if rows have shifted since binding.
        int position = getAdapterPosition();
        adapter.notifyItemClick( adapter.getItem( position ) );
    }

    @Override
    public final boolean onLongClick( View v )
    {
        int position = getAdapterPosition();
        // The long press is consumed only when a selection listener took it; otherwise lifting
        // the finger afterward delivers onClick.
        return adapter.notifySelection( adapter.getItem( position ) );
    }
}
