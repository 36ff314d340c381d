/*
 * Adds a list of objects to the fields inherited from SyncParams and folds that list into
 * equality, hashing and text output on top of the parent's versions. The shared comparator orders
 * areas by position and then by name.
 */
package ru.wellalix.restaurant.model;

import java.util.Comparator;
import java.util.List;

/**
 * Зона обеспечения бронирования
 */
public final class Area extends SyncParams {

    private List objects;
    public final static Comparator comparator = AreaComparator.getInstance();

    @Override
    public int hashCode() {

        final int prime=31;

        int result=super.hashCode();

        result=prime*result+((objects==null)?0:objects.hashCode());

        return result;

    }

    @Override
    public boolean equals(Object obj) {

        if (this==obj)return true;

        // The parent comparison runs first, so areas that differ in any inherited field are
        // unequal before the lists are looked at.
        if (!super.equals(obj))return false;

        if (getClass()!=obj.getClass())return false;

        Area other=(Area)obj;

        if (objects==null) {

            if (other.objects!=null) return false;

        }
        else if (!objects.equals(other.objects)) return false;

        return true;

    }

    @Override
    public String toString() {
        return String.format("FullArea [objectsList=%s, isActive()=%s, getId()=%s, toString()=%s, getName()=%s]", objects, isActive(), getId(), super.toString(), getName());
    }

    public void setObjects(List objects) {
        this.objects=objects;
    }

    public List<AreaObject2> getObjects() {
        return this.objects;
    }
}
