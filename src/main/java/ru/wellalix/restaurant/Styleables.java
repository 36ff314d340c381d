package ru.wellalix.restaurant;

/**
 * Attribute arrays of the custom views. The views read the values by position, so the attrs in
 * res/values/attrs.xml keep the order of these positions.
 */
public final class Styleables {

    public static final int[] DigitalKeyboardView = R.styleable.DigitalKeyboardView;

    public static final int[] HeaderButton = R.styleable.HeaderButton;

    private Styleables() {
    }
}
