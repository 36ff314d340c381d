/*
 * Holds one modifier group: an id, a name, minimum and maximum counts, a range flag and its list
 * of ModItem entries, whose counts it can add up. Equality and hashing use only the id, so two
 * groups with equal ids count as equal whatever their mods.
 */
package ru.wellalix.restart.waiter.ui.phone.order.mods;

import java.util.ArrayList;
import java.util.List;

public final class ModGroup
{
    private String id;
    private double minCount;
    private double maxCount;
    private String name;

    public final void setUseRange( boolean useRange )
    {
        this.useRange = useRange;
    }

    public final double getMinCount()
    {
        return minCount;
    }

    public final void setMinCount( double minCount )
    {
        this.minCount = minCount;
    }

    public final double getMaxCount()
    {
        return maxCount;
    }

    public final void setMaxCount( double maxCount )
    {
        this.maxCount = maxCount;
    }

    public final String getName()
    {
        return name;
    }

    public final void setName( String name )
    {
        this.name = name;
    }

    public final List< ? > getMods()
    {
        return mods;
    }

    /**
     * The cast is unchecked, so callers must pass only ModItem elements; a wrong element shows up
     * only when getCount iterates the list.
     */
    @SuppressWarnings( "unchecked" )
    public final void setMods( List< ? > mods )
    {
        this.mods = ( List< ModItem > ) mods;
    }

    /**
     * @return the id
     */
    public final String getId()
    {
        return id;
    }

    /**
     * @param id the id to set
     */
    public final void setId( String id )
    {
        this.id = id;
    }

    private boolean useRange;

    private List< ModItem > mods;

    /**
     * The list is created on the first add, so a group built only through addMod never holds a
     * null list.
     */
    public final void addMod( final ModItem item )
    {
        if ( mods == null )
        {
            mods = new ArrayList<>();
        }
        mods.add( item );
    }

    /**
     * @return the sum of the counts of all mods in this group
     */
    public final double getCount()
    {
        // The list must have been set or added to first; with mods counting 1 and 2.5 this returns
        // 3.5.
        double r = 0;
        for ( ModItem item : mods )
        {
            r += item.getCount();
        }
        return r;
    }

    @Override
    public final boolean equals( Object o )
    {
        if ( this == o )
            return true;
        if ( o == null || getClass() != o.getClass() )
            return false;
        ModGroup modGroup = ( ModGroup ) o;
        // Two groups with null ids are equal; a null id against a non-null one is not.
        return ! ( id != null ? !id.equals( modGroup.id ) : modGroup.id != null );
    }

    @Override
    public final int hashCode()
    {
        // A null id hashes to 0, matching equals, which treats all null-id groups alike.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public final String toString()
    {
        // getCount runs here too, so printing a group needs its mod list in place.
        return "ViewModGrp{" + "id='" + id + '\'' + ", minCount=" + minCount + ", maxCount=" + maxCount + ", name='"
                + name + '\'' + ", useRange=" + useRange + ", modsList=" + mods + ", count=" + getCount() + '}';
    }
}
