/*
 * An iterator that returns its owner's value once, then reports that no more values remain.
 */
package ru.wellalix.restaurant.k.selection;

import java.util.Iterator;

/**
 * Возвращает единственное значение один раз.
 */
final class SingleValueIterator implements Iterator {
    boolean pending;
    final SingleValue owner;

    SingleValueIterator(final SingleValue owner) {
        this.owner = owner;
        pending = true;
    }

    @Override
    public final boolean hasNext() {
        return pending;
    }

    @Override
    public final Object next() {
        // next does not check pending, so extra calls keep returning the same value instead of
        // throwing.
        pending = false;
        return owner.value;
    }

    @Override
    public final void remove() {
        throw new IllegalStateException("Not supported");
    }
}
