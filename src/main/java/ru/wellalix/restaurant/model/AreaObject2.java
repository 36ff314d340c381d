/*
 * Adds a booked-seat count to the fields inherited from AreaObject. Equality and hashing start
 * from the parent's result and then mix in that count, so two objects that differ only in booked
 * seats are unequal. The shared comparator orders by number, then by area name.
 */
package ru.wellalix.restaurant.model;

import java.util.Comparator;

/**
 * Объект бронирования
 */
public final class AreaObject2 extends AreaObject {

    private int bookedSeats;
    public final static Comparator comparator = AreaObjectComparator.getInstance();

    @Override
    public int hashCode() {

        final int prime=31;

        int result=super.hashCode();

        result=prime*result+bookedSeats;

        return result;

    }

    @Override
    public boolean equals(Object obj) {

        if (this==obj)return true;

        if (!super.equals(obj))return false;

        if (getClass()!=obj.getClass())return false;
        AreaObject2 other=(AreaObject2)obj;

        if (bookedSeats!=other.bookedSeats) return false;

        return true;

    }

    @Override
    public String toString() {

        return String.format("FullAreaObject "+
                                "[bookedSeats=%s, active=%s, areaID=%s, areaName=%s, id=%s, name=%s]",
                                bookedSeats, active, areaId, areaName, id, name);
    }
    public int getBookedSeats() {
        return bookedSeats;
    }

    public void setBookedSeats(int bookedSeats) {
        this.bookedSeats = bookedSeats;
    }

}
