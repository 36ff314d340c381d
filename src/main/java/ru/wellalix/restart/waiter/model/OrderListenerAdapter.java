/*
 * Empty bodies for every OrderListener method, so a subclass overrides only the events it cares
 * about.
 */
package ru.wellalix.restart.waiter.model;

import java.util.List;

import ru.wellalix.restaurant.model.NamedOrderItem;
import ru.wellalix.restaurant.model.OrderItem;

public abstract class OrderListenerAdapter implements OrderListener {

    @Override
    public void onListChanged(List items) {
    }


    @Override
    public void onSeatAdded(OrderItem seat) {
    }


    @Override
    public void onItemAdded(NamedOrderItem item) {
    }


    @Override
    public void onItemChanged(NamedOrderItem item, boolean flag) {
    }


    @Override
    public void onSeatRemoved(OrderItem seat) {
    }


    /**
     * Declared final, so no subclass can react to item removal.
     */
    @Override
    public final void onItemRemoved(NamedOrderItem item) {
    }


    @Override
    public void onSeatUpdated(OrderItem seat) {
    }


    /**
     * Also final, so refresh events stay empty in every subclass.
     */
    @Override
    public final void onRefresh() {
    }
}
