/*
 * Inflates one breadcrumb view per item from the ModListAdapter base, labelling it with the
 * modifier's title and its count shown as a whole number.
 */
package ru.wellalix.restart.waiter.ui.phone.order.mods;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.wellalix.restaurant.R;

public final class ModBreadcrumbAdapter extends ModListAdapter
{
    @Override
    public final View createView( final ViewGroup parent , final int position )
    {
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.breadcrumb_mod , parent , false );
        ModItem mod = ( ModItem ) getItem( position );
        TextView label = ( TextView ) view.findViewById( R.id.tvBreadcrumb );

        // Every item must be a ModItem for this cast; a count of 3.0 renders as "Title (3)"
        // because "%.0f" drops the fraction.
        label.setText( String.format( "%s (%.0f)" , mod.getTitle() , mod.getCount() ) );

        return view;
    }
}
