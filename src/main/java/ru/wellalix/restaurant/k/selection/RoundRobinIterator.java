/*
 * Yields each service address once, starting at the current one and wrapping around.
 */
package ru.wellalix.restaurant.k.selection;

import java.util.Iterator;

/**
 * Перебирает значения по кругу, начиная с текущего.
 */
final class RoundRobinIterator implements Iterator {
    final RoundRobin owner;
    private int index;
    private int start;

    public RoundRobinIterator(final RoundRobin owner, final String current) {
        this.owner = owner;
        index = -1;
        // If current matches no value, start stays 0.
        for (int i = 0; i < owner.values.length; i++) {
            if (current.equals(owner.values[i])) {
                start = i;
            }
        }
    }

    @Override
    public final boolean hasNext() {
        // With values [A, B] and current B, start is 1. next gives B (index becomes 2); 2 % 2 = 0
        // ≠ 1, so next gives A (index 3); 3 % 2 = 1 equals start, which ends the iteration.
        return index == -1 || start != index % owner.values.length;
    }

    @Override
    public final Object next() {
        if (index == -1) {
            index = start;
        }
        return owner.values[index++ % owner.values.length];
    }

    @Override
    public final void remove() {
        throw new IllegalStateException("Not implemented yet");
    }
}
