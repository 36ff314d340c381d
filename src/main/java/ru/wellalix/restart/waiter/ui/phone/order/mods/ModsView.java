/*
 * Screen contract the presenter drives: header texts and count range, running total, modifier
 * list, groups, selected options, and setOrder handing the finished item back.
 */
package ru.wellalix.restart.waiter.ui.phone.order.mods;

import java.util.List;

import ru.wellalix.restaurant.model.NamedOrderItem;

public interface ModsView
{
    void setTotal( double total );

    void setTitle3( String title3 );

    void setRange( double min , double max );

    void setModsList( List< ? > modsList );

    void addMod( ModItem mod );

    void clear();

    void refresh();

    void setOptions( List< ? > options );

    void setGroups( List< ? > groups );

    void setOrder( NamedOrderItem order );

    void setSubtitle( String subtitle );
}
