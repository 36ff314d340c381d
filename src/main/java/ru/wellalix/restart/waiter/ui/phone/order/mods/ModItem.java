package ru.wellalix.restart.waiter.ui.phone.order.mods;

import ru.wellalix.restaurant.model.Mod;

/**
 * Modifier entry with a selected count. Its data lives in a Mod, and equals and hashCode use only
 * the Mod id, so items with equal ids match whatever their counts.
 */
public final class ModItem
{
    private Mod details = new Mod();
    private double count;

    /**
     * @return the count
     */
    public final double getCount()
    {
        return count;
    }

    public final void setCount( double count )
    {
        this.count = count;
    }

    /**
     * @return the code
     */
    public final String getCode()
    {
        return details.getId();
    }

    /**
     * @param code the code to set
     */
    public final void setName( String code )
    {
        // Stores the code as the Mod id, which equality depends on. Changing it while the item is
        // in a hash-based collection makes the item unfindable there.
        details.setId( code );
    }

    /**
     * @param price the price to set
     */
    public final void setPrice( double price )
    {
        // The price is stored in the Mod's prodCount, and setWeight stores into the Mod's price.
        details.setProdCount( price );
    }

    /**
     * @return the title
     */
    public final String getTitle()
    {
        return details.getName();
    }

    /**
     * @param title the title to set
     */
    public final void setComment( String title )
    {
        details.setName( title );
    }

    /**
     * @param label the label to set
     */
    public final void setLabel( String label )
    {
        details.setProdId( label );
    }

    /**
     * @param available the available to set
     */
    public final void setAvailable( boolean available )
    {
        details.setIsGroup( available );
    }

    /**
     * @param weight the weight to set
     */
    public final void setWeight( double weight )
    {
        details.setPrice( weight );
    }

    /**
     * @param description the description to set
     */
    public final void setDescription( String description )
    {
        details.setUnit( description );
    }

    public final Mod getDetails()
    {
        return details;
    }

    /**
     * count is an unbounded double. Nothing stops decrement from taking it below zero.
     */
    public final void increment()
    {
        count++ ;
    }

    @Override
    public final boolean equals( Object o )
    {
        if ( this == o )
            return true;
        if ( o == null || getClass() != o.getClass() )
            return false;
        ModItem item = ( ModItem ) o;
        // Two null ids count as equal.
        return ! ( details.getId() != null ? !details.getId().equals( item.details.getId() ) : item.details.getId() != null );
    }

    @Override
    public final int hashCode()
    {
        return details.getId() != null ? details.getId().hashCode() : 0;
    }

    public final void decrement()
    {
        count-- ;
    }
}
