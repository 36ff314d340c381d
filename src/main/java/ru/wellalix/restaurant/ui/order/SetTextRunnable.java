/*
 * Wraps a single fragment call with a string fixed at creation. The private constructor leaves
 * create as the only way to build one, typed as a plain Runnable.
 */
package ru.wellalix.restaurant.ui.order;

/**
 * Defers OrderFragment.showCardName with the text fixed when it is created.
 */
final class SetTextRunnable implements Runnable {

    private final OrderFragment fragment;
    private final String text;

    private SetTextRunnable(OrderFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    public static Runnable create(OrderFragment fragment, String text) {
        return new SetTextRunnable(fragment, text);
    }

    @Override
    public void run() {
        // The text is passed on exactly as given to create.
        fragment.showCardName(text);
    }
}
