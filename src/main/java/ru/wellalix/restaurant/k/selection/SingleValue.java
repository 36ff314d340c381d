/*
 * A Selector that always offers the one address it was created with, and each iterator yields that
 * address once.
 */
package ru.wellalix.restaurant.k.selection;

import java.util.Iterator;

/**
 * Использует один и тот же сервис.
 */
public final class SingleValue implements Iterable, Selector {
    String value;

    private SingleValue(final String value) {
        this.value = value;
    }

    public static SingleValue of(final String value) {
        return new SingleValue(value);
    }

    /**
     * The address is fixed, so a new current value is ignored.
     */
    @Override
    public final void setCurrent(final String value) {
        // do nothing
    }

    @Override
    public final Iterator iterator() {
        return new SingleValueIterator(this);
    }

}
