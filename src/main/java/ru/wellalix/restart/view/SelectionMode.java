/*
 * Three selection modes, each paired with an int code; fromValue maps 1 and 2 back to their modes
 * and any other int, for example 5 or -1, to NONE.
 */
package ru.wellalix.restart.view;

public enum SelectionMode {
    NONE(0), EXCEPT_LAST(1), ALL(2);

    private final int value;

    SelectionMode(int value) {
        this.value = value;
    }

    public static SelectionMode fromValue(int value) {
        return value == EXCEPT_LAST.value ? EXCEPT_LAST : value == ALL.value ? ALL : NONE;
    }
}
