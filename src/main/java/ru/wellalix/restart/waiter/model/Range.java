/*
 * Read-only pair of int bounds; the no-argument constructor leaves both at 0, and nothing checks
 * that min is at most max.
 */
package ru.wellalix.restart.waiter.model;

public final class Range {
    private int max;
    private int min;

    public Range() {
        super();
    }

    public Range(int min, int max) {
        super();
        this.min = min;
        this.max = max;
    }

    public final int getMin() {
        return this.min;
    }

    public final int getMax() {
        return this.max;
    }
}
